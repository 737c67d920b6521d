/*
 * Holds the views of one book row and binds a BookInfo into them, switching the row between normal
 * and selection mode through the selected flag. The constructor looks up the views once, wires the
 * click, long-click and cancel listeners, and sets up the swipe menu from an optional
 * BookMenuConfig, locking the swipe when no config is given. bindItem stores the book, position
 * and selected state, then calls resetViewState, which reads those fields to restore the opacity,
 * checkbox, download, missing-file and finished indicators. Clicks go through performItemClick to
 * the item listener.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout;

public class BookItemViewHolder extends ItemViewHolder implements View.OnClickListener {
	
	/**
	 * Adapter position of the bound book; it stays -1 until bindItem runs and is passed back to
	 * the listener on click.
	 */
	public int position = -1;
	
	public BookInfo bookInfo = null;
	
	/**
	 * True in selection mode: the checkbox is shown, the swipe is locked, and row clicks toggle
	 * the checkbox.
	 */
	public boolean selected = false;
	
	/**
	 * Set only when no menu config was given; once it is true, setSwipeOpen no longer changes the
	 * swipe lock.
	 */
	public boolean swipeLocked = false;
	
	public final SwipeRevealLayout swipeLayout;
	
	public final BookItemListener itemListener;
	
	public final View bookItemView;
	
	public final View downloadingLayout;
	public final ImageView downloadIcon;
	
	public final TextView titleView;
	public final TextView authorsView;
	public final TextView downloadProgressText;
	
	public final ImageView coverImage;
	public final ImageView cancelDownloadButton;
	public final ImageView downloadableFlag;
	public final ImageView localFileMissingIcon;
	public final ImageView localFileMissingMultiSelectIcon;
	public final ImageView downloadableFlagError;
	
	public final ProgressBar downloadProgressBar;
	
	public final CheckBox selectionCheckBox;
	@Nullable
	public final View readProgressLayout;
	@Nullable
	public final ProgressBar readProgressBar;
	public final TextView finishedBooksText;
	public final ImageView finishedTitleIcon;
	public final View pdfSnipeView;
	public final TextView pdfSnipeText;
	
	public final AdviceHolder bookItemBinder;
	
	/**
	 * True when the book's status or downloadStatus is non-zero; it drives read-progress
	 * visibility in bindItem, resetViewState and setFinishedVisible.
	 */
	public boolean isDownloading = false;
	
	public boolean flagged = false;
	
	/**
	 * Views looked up here are null when the inflated layout lacks them, so each optional one is
	 * null-checked before use; bookItemView, coverImage, titleView and authorsView are used
	 * directly and must exist.
	 */
	public BookItemViewHolder(View view, @Nullable BookItemListener itemListener, @Nullable BookItemListener longPressListener,
	                          @Nullable BookMenuConfig menuConfig, @Nullable BookItemListener cancelDownloadListener) {
		super(view);
		
		swipeLayout = view.findViewById(R.id.rootSwipeLayout);
		
		this.itemListener = itemListener;
		
		bookItemView = view.findViewById(R.id.layoutBookItem);
		downloadingLayout = view.findViewById(R.id.layoutDownloadingProcess);
		downloadIcon = view.findViewById(R.id.imgDownload);
		titleView = view.findViewById(R.id.tvTitle);
		authorsView = view.findViewById(R.id.tvAuthors);
		downloadProgressText = view.findViewById(R.id.tvDownloadProgress);
		coverImage = view.findViewById(R.id.imgBookCover);
		cancelDownloadButton = view.findViewById(R.id.imgCancelDownload);
		downloadableFlag = view.findViewById(R.id.imgDownloadableBookFlag);
		localFileMissingIcon = view.findViewById(R.id.imgLocalFileNotExist);
		localFileMissingMultiSelectIcon = view.findViewById(R.id.imgLocalFileNotExistMultiSelect);
		downloadableFlagError = view.findViewById(R.id.imgDownloadableBookFlagError);
		downloadProgressBar = view.findViewById(R.id.prgDownloadProgress);
		selectionCheckBox = view.findViewById(R.id.chkMarkBookItem);
		readProgressLayout = view.findViewById(R.id.layoutReadProgress);
		readProgressBar = view.findViewById(R.id.prgReadProgress);
		finishedBooksText = view.findViewById(R.id.tvFinishedBooks);
		finishedTitleIcon = view.findViewById(R.id.imgFinishedTitleIcon);
		pdfSnipeView = view.findViewById(R.id.vPdfSnipe);
		pdfSnipeText = view.findViewById(R.id.tvPdfSnipe);
		ConstraintLayout leftMenuLayout = view.findViewById(R.id.leftMenuLayout);
		ConstraintLayout rightMenuLayout = view.findViewById(R.id.rightMenuLayout);
		
		bookItemBinder = new AdviceHolder(coverImage, 9);
		
		if (selectionCheckBox != null) {
			selectionCheckBox.setOnClickListener(this);
		}
		
		bookItemView.setOnClickListener(this);
		bookItemView.setOnLongClickListener(new BookLongClickListener(this, 0, longPressListener));
		
		if (cancelDownloadButton != null) {
			cancelDownloadButton.setOnClickListener(new MultiClickListener(this, 2, cancelDownloadListener));
		}
		
		// A config with a swipe layout but neither menu layout locks dragging, yet swipeLocked
		// stays false, so later setSwipeOpen calls can change that lock again.
		if (menuConfig != null) {
			if (swipeLayout != null
				&& leftMenuLayout == null && rightMenuLayout == null) {
				swipeLayout.setDragLocked(true, true);
			} else {
				// If the left menu layout or the left button is missing, the drag edge is changed
				// instead of binding a button; a missing right menu layout is handled the same way
				// below.
				if (leftMenuLayout != null && menuConfig.leftButton != null) {
					bindMenuButton(leftMenuLayout, R.id.leftButtonTapZone, R.id.leftButtonText, null, menuConfig.leftButton);
				} else if (swipeLayout != null) {
					swipeLayout.setDragEdge(2);
				}
				
				if (rightMenuLayout != null) {
					// The first and third right buttons each carry a divider that is shown or
					// hidden with them; the second has none.
					bindMenuButton(rightMenuLayout, R.id.firstRightButtonTapZone,
							R.id.firstRightButtonText, R.id.firstRightButtonDivider, menuConfig.firstRightButton);
					bindMenuButton(rightMenuLayout, R.id.secondRightButtonTapZone,
							R.id.secondRightButtonText, null, menuConfig.secondRightButton);
					bindMenuButton(rightMenuLayout, R.id.thirdRightButtonTapZone,
							R.id.thirdRightButtonText, R.id.secondRightButtonDivider, menuConfig.thirdRightButton);
				} else if (swipeLayout != null) {
					swipeLayout.setDragEdge(1);
				}
			}
		} else if (swipeLayout != null) {
			// With no config the swipe stays locked for good, because swipeLocked makes
			// setSwipeOpen do nothing.
			swipeLocked = true;
			swipeLayout.setDragLocked(true, true);
		}
	}
	
	/**
	 * Plain clicks pass isLongClick false, so a click while the swipe menu is open only closes it.
	 */
	@Override
	public final void onClick(View v) {
		performItemClick(v, false);
	}
	
	/**
	 * Items that are not BookInfo are ignored, and the previous binding stays in place.
	 */
	@Override
	public void bindItem(ViewHolderData itemData, int position, boolean isSelected, boolean isChecked) {
		if (itemData instanceof BookInfo) {
			BookInfo bookInfo = (BookInfo) itemData;
			// For example, status 0 with downloadStatus 3 gives true.
			isDownloading = bookInfo.status != 0 || bookInfo.downloadStatus != 0;
			this.bookInfo = bookInfo;
			selected = isSelected;
			
			String title = bookInfo.getTitle();
			titleView.setText(title);
			
			String authors = bookInfo.getAuthors();
			authorsView.setText(authors);
			
			Integer readProgressPercent = bookInfo.getReadProgress();
			// Read progress is shown only for a downloading book with no finishedDate, and a null
			// percent is drawn as 0. Otherwise the bar is reset to 0 so that a reused row does not
			// keep the previous book's value.
			if (readProgressLayout != null) {
				if (isDownloading && bookInfo.finishedDate == null) {
					setReadProgressVisible(true);
					readProgressBar.setProgress(readProgressPercent == null ? 0 : readProgressPercent);
				} else {
					readProgressBar.setProgress(0);
					setReadProgressVisible(false);
				}
			}
			
			this.position = position;
			
			this.bookInfo = bookInfo;
			
			selected = isSelected;
			
			bookItemBinder.bind(bookInfo);
			
			if (downloadableFlag != null) {
				downloadableFlag.setVisibility(View.GONE);
			}
			
			if (downloadableFlagError != null) {
				downloadableFlagError.setVisibility(View.GONE);
			}
			
			// This must run after bookInfo and selected are set above, since it reads both.
			resetViewState();
			
			// The checked state is written only for selectable books; for other books the checkbox
			// keeps its previous state.
			if (selectionCheckBox != null && this.bookInfo.isSelectable()) {
				selectionCheckBox.setChecked(isChecked);
			}
			
			boolean isPdfSnipe = this.bookInfo != null && bookInfo.isPdf;
			
			if (pdfSnipeView != null) {
				pdfSnipeView.setVisibility(isPdfSnipe ? View.VISIBLE : View.GONE);
			}
			
			if (pdfSnipeText != null) {
				pdfSnipeText.setVisibility(isPdfSnipe ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	/**
	 * Any non-zero value locks dragging and closes the menu with animation, and 0 unlocks it.
	 * resetViewState passes 4 in selection mode, so rows cannot be swiped while selecting.
	 */
	public final void setSwipeOpen(int open) {
		if (swipeLayout != null && !swipeLocked) {
			swipeLayout.setDragLocked(open != 0, true);
			if (open != 0) {
				swipeLayout.close(true);
			}
		}
	}
	
	public final void setReadProgressVisible(boolean isVisible) {
		if (readProgressLayout != null) {
			readProgressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Binds one button of a swipe menu layout. If the container or text view is missing, it
	 * returns without doing anything. A null config hides the container, text and divider;
	 * otherwise they are shown, the title is set and the click handler is attached. Every call
	 * that finds both views replaces the swipe layout's click listener.
	 */
	public final void bindMenuButton(@NonNull ConstraintLayout layout, @IdRes int button,
	                                 @IdRes int text, @IdRes Integer divider, @Nullable MenuButtonConfig menuButtonConfig) {
		View btnContainer = layout.findViewById(button);
		TextView btnText = layout.findViewById(text);
		View btnDivider = divider != null ? layout.findViewById(divider) : null;
		
		if (btnContainer == null || btnText == null) {
			return;
		}
		
		if (swipeLayout != null) {
			swipeLayout.setOnClickListener(new ClickDispatcher(this, 3));
		}
		
		btnContainer.setVisibility(menuButtonConfig != null ? View.VISIBLE : View.GONE);
		btnText.setVisibility(menuButtonConfig != null ? View.VISIBLE : View.GONE);
		
		if (btnDivider != null) {
			btnDivider.setVisibility(menuButtonConfig != null ? View.VISIBLE : View.GONE);
		}
		
		if (menuButtonConfig != null) {
			btnContainer.setOnClickListener(new MultiClickListener(this, 3, menuButtonConfig));
			btnText.setText(menuButtonConfig.title);
		}
	}
	
	/**
	 * True only when a book is bound, has a file path and is not downloadable; for example, a
	 * downloadable book with a path still returns false.
	 */
	public final boolean isReadable() {
		return bookInfo != null && bookInfo.filePath != null && !bookInfo.isDownloadable && bookInfo.filePath != null;
	}
	
	/**
	 * Nothing happens before a book is bound. In selection mode, a click on any view other than
	 * the checkbox toggles the checkbox, but only while it is visible; a click on the checkbox
	 * itself has already toggled it.
	 */
	public final void performItemClick(View view, boolean isLongClick) {
		if (bookInfo == null) {
			return;
		}
		
		if (selectionCheckBox != null && view != selectionCheckBox) {
			if (selected) {
				if (selectionCheckBox.getVisibility() == View.VISIBLE) {
					selectionCheckBox.setChecked(!selectionCheckBox.isChecked());
				}
			}
		}
		
		// An opened swipe menu is closed first; the click is passed on only when requested
		if (swipeLayout != null && swipeLayout.state == 2) {
			swipeLayout.close(true);
			if (isLongClick && itemListener != null) {
				itemListener.onItemClicked(view, bookInfo, position);
			}
		} else if (itemListener != null) {
			itemListener.onItemClicked(view, bookInfo, position);
		}
	}
	
	public final void setCoverAlpha(float alpha) {
		// Out-of-range values are ignored, so 1.5 or -0.1 leave the current alpha unchanged.
		if (alpha >= 0 && alpha <= 1) {
			coverImage.setAlpha(alpha);
		}
	}
	
	/**
	 * Restores the row's default look for the bound book and the selection state; bookInfo must be
	 * non-null, since its fields are read.
	 */
	public final void resetViewState() {
		bookItemView.setAlpha(1f);
		
		setCoverAlpha(1f);
		
		if (selectionCheckBox != null) {
			selectionCheckBox.setVisibility(selected ? View.VISIBLE : View.GONE);
		}
		
		setSwipeOpen(selected ? 4 : 0);
		
		if (downloadIcon != null) {
			downloadIcon.setVisibility(View.GONE);
		}
		
		if (downloadingLayout != null) {
			downloadingLayout.setVisibility(View.GONE);
		}
		
		if (downloadProgressBar != null) {
			downloadProgressBar.setVisibility(View.GONE);
		}
		
		// A non-null path counts as a local file here; whether the file exists is not checked.
		boolean localFileExists = bookInfo.filePath != null;
		
		if (cancelDownloadButton != null) {
			cancelDownloadButton.setVisibility(View.GONE);
		}
		
		// The missing-file icons are handled only when both variants exist. A book that is neither
		// downloadable nor has a path hides read progress and shows the selection-mode icon when
		// selected, otherwise the plain one.
		if (localFileMissingIcon != null && localFileMissingMultiSelectIcon != null) {
			
			if (bookInfo.isDownloadable || localFileExists) {
				localFileMissingIcon.setVisibility(View.GONE);
				localFileMissingMultiSelectIcon.setVisibility(View.GONE);
				
				if (isDownloading && bookInfo.finishedDate == null) {
					setReadProgressVisible(true);
				}
				
			} else {
				setReadProgressVisible(false);
				
				if (selected) {
					localFileMissingMultiSelectIcon.setVisibility(View.VISIBLE);
					localFileMissingIcon.setVisibility(View.GONE);
				} else {
					localFileMissingIcon.setVisibility(View.VISIBLE);
					localFileMissingMultiSelectIcon.setVisibility(View.GONE);
				}
			}
		}
		
		setFinishedVisible(bookInfo.finishedDate != null);
	}
	
	/**
	 * Both finished views are required; otherwise nothing changes, including the read progress
	 * bar. The bar is hidden for finished or non-downloading books: for example, isVisible false
	 * with isDownloading true shows it.
	 */
	public final void setFinishedVisible(boolean isVisible) {
		if (finishedBooksText == null || finishedTitleIcon == null) {
			return;
		}
		
		finishedBooksText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		finishedTitleIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		
		int progressBarVisibility = isVisible || !isDownloading ? View.GONE : View.VISIBLE;
		
		if (readProgressBar != null) {
			readProgressBar.setVisibility(progressBarVisibility);
		}
	}
}
