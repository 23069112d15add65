/*
 * Base for the map screen controllers: the constructor inflates the layout named by getViewId,
 * subclasses wire the widgets found in view, and hosts place getView() in their layout.
 */
package hu.galneto.otpdirektru.main.map;

import android.view.LayoutInflater;
import android.view.View;

public abstract class MapSearchViewControllerAbstract
{
	protected IMapActivity callback;
	protected View view;
	
	public View getView()
	{
		return view;
	}
	
	protected MapSearchViewControllerAbstract(IMapActivity callback)
	{
		this.callback = callback;
		// getViewId runs here, before the subclass constructor body, so it must not depend on
		// subclass fields.
		view = LayoutInflater.from(callback.getActivity()).inflate(getViewId(), null);
	}
	
	protected boolean isTablet()
	{
		// Tablet mode is decided by the host's class.
		return callback instanceof MapActivityTablet;
	}
	
	protected abstract int getViewId();
	public abstract String getHeaderText();
}
