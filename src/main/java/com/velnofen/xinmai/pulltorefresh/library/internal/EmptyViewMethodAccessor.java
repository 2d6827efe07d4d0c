/*
 * Declares two setters that each take the empty View: setEmptyView and setEmptyViewInternal.
 */
package com.velnofen.xinmai.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
