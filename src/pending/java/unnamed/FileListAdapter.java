/*
 * Backs the file manager list with FileManagerListItem entries. Each row's view type is its item
 * type's ordinal, and holders are built through a ViewHolderFactory registered for ordinals 0, 1
 * and 2. Selection lives in selectedMap, keyed by item id and holding the item path.
 * toggleSelection keeps a folder's mark in step with the files that follow it and reports the
 * whole map to the presenter after each toggle. populate can refill the list with placeholder
 * items.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.g;
import androidx.recyclerview.widget.n;

import com.zalratec.books.mvp.presenters.BaseFileListPresenter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter of the file manager list. Selecting a folder selects all files up to the next folder.
 */
public class FileListAdapter extends g {
	
	public final boolean isGrid;
	
	public final Handler handler;
	
	public final BaseFileListPresenter selectionListener;
	
	/**
	 * Its order defines the folder groups: each folder owns the items up to the next folder.
	 */
	public final ArrayList items;
	
	public final ViewHolderFactory delegates;
	
	/**
	 * Maps a selected item's id to its path; an id is selected exactly when it is a key.
	 */
	public final HashMap selectedMap;
	
	public final FileItemListener actionListener;
	
	public boolean dataLoaded;
	
	public FileListAdapter(boolean isGrid, @NonNull BaseFileListPresenter selectionChangeListener,
	                       @Nullable FileItemListener actionListener) {
		super();
		
		Intrinsics.checkNotNullParameter(selectionChangeListener, "selectionChangeListener");
		
		this.isGrid = isGrid;
		this.selectionListener = selectionChangeListener;
		
		handler = new Handler();
		items = new ArrayList();
		// A null action listener is replaced with a default ActionAdapter2, so the delegates never
		// receive null.
		this.actionListener = actionListener != null ? actionListener
				: new ActionAdapter2(this, 19);
		
		ListItemType fileType = ListItemType.FILE;
		delegates = new ViewHolderFactory(0,
				new FileItemDelegate(this.actionListener, 0));
		selectedMap = new HashMap();
		// Fills the list with placeholders before the remaining delegates are registered, so the
		// list starts non-empty.
		populate(true);
		delegates.register(1,
				new FileItemDelegate(this.actionListener, 2));
		delegates.register(2,
				new EmptyStateDelegate(8));
	}
	
	@Override
	public final int a() {
		return items.size();
	}
	
	/**
	 * The view type is the item type's ordinal, which matches the delegate keys registered in the
	 * constructor.
	 */
	@Override
	public final int c(int position) {
		return ((FileManagerListItem) items.get(position)).getType().ordinal();
	}
	
	@Override
	public final void f(n holder, int position) {
		BaseViewHolder curHolder = (BaseViewHolder) holder;
		// Selection is looked up by item id, not by position.
		curHolder.bindItem((FileManagerListItem) items.get(position),
				isSelected(((FileManagerListItem) items.get(position)).getId()));
	}
	
	@Override
	public final n h(ViewGroup parent, int viewType) {
		return (BaseViewHolder) delegates.create(parent, viewType);
	}
	
	/**
	 * Clears all marks without calling the presenter, unlike toggleSelection.
	 */
	public void clearSelection() {
		
		selectedMap.clear();
		d();
	}
	
	/**
	 * Returns the index of the first folder after position, or items.size() when none follows. For
	 * [F0, a, b, F3, c], position 0 gives 3 and position 3 gives 5.
	 */
	public final int findNextFolderIndex(int position) {
		int index = position + 1;
		int totalItems = items.size();
		
		for (int i = index; i < totalItems; i++) {
			if (((FileManagerListItem) items.get(i)).getType() == ListItemType.FOLDER) {
				return i;
			}
		}
		
		return items.size();
	}
	
	public final boolean isSelected(int fileId) {
		return selectedMap.containsKey(fileId);
	}
	
	/**
	 * The position argument is used as an item id: it is the selectedMap key and is matched
	 * against each item's getId. The presenter is notified even when no item has that id.
	 */
	public void toggleSelection(int position, @NonNull String pathToFile) {
		Intrinsics.checkNotNullParameter(pathToFile, "pathToFile");
		
		boolean isSelectedInitially = isSelected(position);
		if (isSelectedInitially) {
			selectedMap.remove(position);
		} else {
			selectedMap.put(position, pathToFile);
		}
		
		IndexingIteratorByArray indexedIterator = (IndexingIteratorByArray) FirstOfList.withIndex(items).iterator();
		while (indexedIterator.source.hasNext()) {
			IndexedValue indexedValue = (IndexedValue) indexedIterator.next();
			if (((FileManagerListItem) indexedValue.value).getId() != position) {
				continue;
			}
			
			int index = indexedValue.index;
			
			// The folder's new state spreads to every item up to the next folder, for unmarking as
			// well as marking; in [F0, a, b, F3], selecting F0 adds F0, a and b.
			if (((FileManagerListItem) indexedValue.value).getType() == ListItemType.FOLDER) {
				int nextFolderIndex = findNextFolderIndex(index);
				
				for (int i = index; nextFolderIndex - 1 >= i; ++i) {
					if (!isSelectedInitially) {
						selectedMap.put(((FileManagerListItem) items.get(i)).getId(),
								((FileManagerListItem) items.get(i)).getPath()
						);
						continue;
					}
					
					selectedMap.remove(((FileManagerListItem) items.get(i)).getId());
				}
				
				this.a.c(index, nextFolderIndex, null);
				continue;
			}
			
			// With no folder before the item, fileFolderIndex stays -1 and no folder is updated.
			int fileFolderIndex;
			// Unmarking a file also unmarks its folder, since the folder no longer has all its
			// items selected.
			if (isSelectedInitially) {
				fileFolderIndex = -1;
				
				for (int i = index; -1 < i; --i) {
					if (((FileManagerListItem) items.get(i)).getType() == ListItemType.FOLDER) {
						fileFolderIndex = i;
						break;
					}
				}
				
				if (fileFolderIndex >= 0) {
					int fileFolderId = ((FileManagerListItem) items.get(fileFolderIndex)).getId();
					if (isSelected(fileFolderId)) {
						selectedMap.remove(fileFolderId);
						e(fileFolderIndex);
					}
				}
			} else {
				fileFolderIndex = -1;
				
				for (int i = index; -1 < i; --i) {
					if (((FileManagerListItem) items.get(i)).getType() == ListItemType.FOLDER) {
						fileFolderIndex = i;
						break;
					}
				}
				
				int nextFolderIndex = findNextFolderIndex(index);
				
				// allItemSelected becomes true as soon as an unselected item is found between the
				// folder and the next folder. For example, with a already marked, marking b in
				// [F0, a, b, F3] finds none and marks F0 too.
				int j = fileFolderIndex + 1;
				
				boolean allItemSelected = false;
				while (j < nextFolderIndex) {
					if (!isSelected(((FileManagerListItem) items.get(j)).getId())) {
						allItemSelected = true;
						break;
					}
					
					j += 1;
				}
				
				if (!allItemSelected && fileFolderIndex >= 0) {
					FileManagerListItem selectedFolder = (FileManagerListItem) items.get(fileFolderIndex);
					if (!isSelected(selectedFolder.getId())) {
						selectedMap.put(selectedFolder.getId(), selectedFolder.getPath());
						e(fileFolderIndex);
					}
				}
			}
			e(index);
		}
		
		selectionListener.onSelectedItemCountChange(selectedMap);
	}
	
	/**
	 * The do-while adds one more placeholder than columnsNumber: 16 in list mode and 31 in grid
	 * mode. Passing false leaves the list empty, and dataLoaded is set true in both cases.
	 */
	public final void populate(boolean forceUpdate) {
		dataLoaded = true;
		items.clear();
		
		if (forceUpdate) {
			int columnsNumber;
			
			if (isGrid) {
				columnsNumber = 30;
			} else {
				columnsNumber = 15;
			}
			
			boolean hasMoreRows;
			int row = 0;
			
			do {
				hasMoreRows = row != columnsNumber;
				items.add(new PlaceholderItem());
				row++;
			} while (hasMoreRows);
		}
		d();
	}
}
