package com.evrotia.media.apps.desks.appfunc.callbacks;

/**
 * 项抽象的基类。
 * 
 * 
 */
public abstract class ItemBase {
}
