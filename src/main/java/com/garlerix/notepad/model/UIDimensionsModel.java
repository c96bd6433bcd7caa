/*
 * Keeps grid layout numbers for up to four modes in a fixed array indexed by mode. add builds a
 * GridViewParams and stores it at that mode's slot, and each getter reads one value back from the
 * same slot.
 */
package com.garlerix.notepad.model;

public class UIDimensionsModel
{
	
	private GridViewParams[] Params = new GridViewParams[4];
	
	public void add(int mode, int space, int columns, int gridheight, int itemheight)
	{
		GridViewParams gvp = new GridViewParams();
		gvp.Mode = mode;
		gvp.Space = space;
		gvp.Columns = columns;
		gvp.GridHeight = gridheight;
		gvp.ItemHeight = itemheight;
		
		// Calling add a second time for the same mode replaces the earlier entry.
		Params[mode] = gvp;
	}
	
	/**
	 * A mode that add has not filled leaves a null slot, so every getter throws
	 * NullPointerException for it. Any mode outside 0 to 3 throws ArrayIndexOutOfBoundsException,
	 * in add as well.
	 */
	public int getSpace(int mode)
	{
		return Params[mode].Space;
	}
	
	public int getColumns(int mode)
	{
		return Params[mode].Columns;
	}
	
	public int getGridHeight(int mode)
	{
		return Params[mode].GridHeight;
	}
	
	public int getItemHeight(int mode)
	{
		return Params[mode].ItemHeight;
	}
		
	class GridViewParams
	{
		public int Mode;
		public int Space;
		public int Columns;
		public int GridHeight;
		public int ItemHeight;
	}

}
