package com.evrotia.media.apps.tasks;

/**
 * 占位符
 */

public class EmptyPlaceholder {

}
