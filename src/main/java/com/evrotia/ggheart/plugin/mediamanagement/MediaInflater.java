package com.evrotia.ggheart.plugin.mediamanagement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.evrotia.ggheart.plugin.mediamanagement.inf.MediaContext;

/**
 * Singleton inflater bound to the first MediaContext passed in; later contexts are ignored.
 */
public class MediaInflater extends LayoutInflater {
	/**
	 * 单例模式的对象
	 */
	private static MediaInflater instance;
	
	private static final String[] CLASS_PREFIXES = { "android.widget.", "android.webkit.",
			"android.app." };
	
	/**
	 * 构造函数 模式为 protected
	 * 
	 * @param context MediaContext
	 */
	protected MediaInflater( MediaContext context ) {
		super( LayoutInflater.from( context ), context );
	}
	
	/**
	 * 单例模式
	 * 
	 * @param context MediaContext
	 */
	public static MediaInflater from( MediaContext context ) {
		if ( instance == null ) {
			instance = new MediaInflater( context );
		}
		return instance;
	}
	
	/**
	 * Short tag names are looked up in the widget packages, as the system inflater does.
	 */
	@Override
	protected View onCreateView( String name, AttributeSet attrs ) throws ClassNotFoundException {
		for ( String prefix : CLASS_PREFIXES ) {
			try {
				View view = createView( name, prefix, attrs );
				if ( view != null ) {
					return view;
				}
			} catch ( ClassNotFoundException e ) {
				// not in this package
			}
		}
		return super.onCreateView( name, attrs );
	}
	
	/**
	 * Returns null, so callers cannot get a copy of this inflater bound to another context.
	 */
	@Override
	public LayoutInflater cloneInContext( Context newContext ) {
		return null;
	}

}
