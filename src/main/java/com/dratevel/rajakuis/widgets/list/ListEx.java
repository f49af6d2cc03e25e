/*
 * Stacks ItemEx rows top to bottom in one column, sized to the widest row and the summed row
 * heights. Each draw calls lazyLoad only on rows inside the culling area, or on every row when no
 * area is set. deleteItem and setItems both go through the same layout pass.
 */
package com.dratevel.rajakuis.widgets.list;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Cullable;

import java.util.ArrayList;

public class ListEx extends WidgetGroup implements Cullable {
	private Rectangle _cullingArea = null;
	private float _width = 0.0f;
	private float _height = 0.0f;
	/**
	 * An empty array is stored as null, so the other methods only test for null.
	 */
	private ItemEx[] _items = null;
	
	/**
	 * Needs a parent whenever the array is non-empty, because the rows are aligned against the
	 * parent's height.
	 */
	public void setItems(ItemEx[] items) {
		_items = items;
		
		if(_items != null && _items.length == 0) {
			_items = null;
		}
		
		float x = 0.0f;
		float y = 0.0f;
		
		_width = 0.0f;
		_height = 0.0f;

		if(_items != null) {
			for (ItemEx item : _items) {
				_width = Math.max(_width, item.getWidth());
				_height += item.getHeight();
			}
			
			// With a parent 500 high and three rows 80 high, _height is 240 and y becomes 260, so
			// rows start at 500 and sit flush with the parent's top.
			float parentHeight = getParent().getHeight();
			if(parentHeight > _height) {
				y += parentHeight - _height;
			}
			
			float yItem = y+_height;
			for (ItemEx item : _items) {
				addActor(item);
				// Subtract first because setPosition takes the bottom-left corner; the rows above
				// land at 420, 340 and 260.
				yItem -= item.getHeight();
				item.setPosition(x, yItem);
			}
		}
		
		setWidth(_width);
		setHeight(_height);
		
		invalidate();
	}
	
	public void deleteItem(String id) {
		if(_items != null) {
			ArrayList<ItemEx> newItems = new ArrayList<ItemEx>();
			for (ItemEx item : _items) {
				if(!item.equalsById(id)) {
					newItems.add(item);
				}else{
					removeActor(item);
				}
			}
			
			// The remaining rows are laid out again, so the gap left by the removed row closes.
			setItems(newItems.toArray(new ItemEx[newItems.size()]));
		}
	}
	
	public void loadFromCache() {
		if(_items != null) {
			for (ItemEx item : _items) {
				item.loadFromCache();
			}
		}
	}
	
	public void clearCache() {
		if(_items != null) {
			for (ItemEx item : _items) {
				item.clearCache();
			}
		}
	}
	
	@Override
	public void setCullingArea(Rectangle cullingArea) {
		_cullingArea = cullingArea;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		if(_cullingArea != null) {
			if(_items != null) {
				// items are laid out top to bottom: skip those above the visible area, stop at the first one below it
				for (ItemEx item : _items) {
					// A row loads when any part of it lies within the culling area's vertical
					// span, including a row cut by the area's top edge.
					if(_cullingArea.y + _cullingArea.height < item.getY()) {
						continue;
					}else if(_cullingArea.y < item.getY() + item.getHeight()) {
						item.lazyLoad();
					}else {
						break;
					}
				}
			}
		}else {
			// With no culling area every row loads, which may start one download thread per row.
			if(_items != null) {
				for (ItemEx item : _items) {
					item.lazyLoad();
				}
			}
		}
	}
	
	@Override
	public float getPrefWidth() {
		return getWidth();
	}
	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	@Override
	public float getWidth() {
		return _width;
	}
	@Override
	public float getHeight() {
		return _height;
	}
}
