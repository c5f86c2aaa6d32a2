/*
 * Maps flat list positions to section and row pairs on every call by walking the sections from the
 * start and adding getCountForSection(i) + 1 for each, with no caching. The final overrides of
 * getItem, getItemId, getView and getItemViewType all go through getSectionForPosition and
 * getPositionInSectionForPosition, then call the section-based abstract methods that subclasses
 * write. Each lookup takes time in proportion to the number of sections.
 */
package com.cydetia.trace.sp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetia.trace.sp.view.PinnedHeaderListView;

/**
 * Adapter for PinnedHeaderListView. Subclasses give sections and the rows in each; this class
 * flattens them into one list where each section starts with its header row.
 * For example two sections of 3 and 2 rows give 7 positions: 0 header, 1-3 rows, 4 header, 5-6 rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	/**
	 * Headers and rows get separate view types, so the ListView recycles a header view only as a
	 * header and a row view only as a row.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	@Override
	public final int getCount() {
		// Counted afresh each time: the subclasses' counts follow their lists and show-more flags.
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// An empty section still adds one slot for its header.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position),
				convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public final int getViewTypeCount() {
		// Must match TYPE_ITEM and TYPE_HEADER, because view types have to lie in the range 0 to
		// count - 1.
		return 2;
	}

	@Override
	public final int getSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// sectionEnd is exclusive and counts the header slot.
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				return i;
			}
			sectionStart = sectionEnd;
		}
		// Positions past the last section fall back to section 0.
		return 0;
	}

	/**
	 * Index of the row inside its section; a section's header gives -1.
	 */
	public int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				// Subtracts the header slot: with sections of 3 and 2 rows, position 5 lies in [4,
				// 7) and gives 5 - 4 - 1 = 0, the first row of section 1.
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		// Out-of-range positions give 0, not -1.
		return 0;
	}

	@Override
	public final boolean isSectionHeader(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Sections are visited in order, so a position below the current section start lay
			// among an earlier section's rows and is not a header.
			if (position == sectionStart) {
				return true;
			} else if (position < sectionStart) {
				return false;
			}
			sectionStart += getCountForSection(i) + 1;
		}
		return false;
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

}
