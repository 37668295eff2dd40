package com.jb.util.pySearch;

/**
 * The match result that the native pinyin search fills in.
 */
public class SearchResultItem {
}
