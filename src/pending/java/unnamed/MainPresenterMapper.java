/*
 * Mapping function whose behavior is fixed by kind, with tag passed along in both branches. For a
 * nonzero kind it records read progress with the statistics tracker and returns a task completion
 * over the prefetch repository. For kind 0 it searches an import summary for the books counter. If
 * found, it returns the library lookup for those books; otherwise it returns a chain holding
 * false.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.MainPresenter;

import java.util.Iterator;
import java.util.Set;

public final class MainPresenterMapper implements ValueMapper {
	public final int kind;
	public final MainPresenter presenter;
	public final String tag;

	public MainPresenterMapper(MainPresenter mainPresenter, String library, int number) {
		this.kind = number;
		this.presenter = mainPresenter;
		this.tag = library;
	}

	@Override
	public final Object apply(Object param1Object) {
		Object waitResult;
		int i = this.kind;
		ObservableChain observableChain = null;
		// The incoming object must match the branch: ReadProgressResult for a nonzero kind,
		// FileImportSummaryResult for 0. Any other type fails the cast.
		if (i != 0) {
			ReadProgressResult readProgressResult = (ReadProgressResult) param1Object;
			MainPresenter mainPresenter = this.presenter;
			mainPresenter.statisticsTracker.trackReadProgress(readProgressResult, this.tag);
			waitResult = new TaskCompletion(new RepositoryTask(mainPresenter.prefetchRepository, 1));
		} else {
			FileImportSummaryResult fileImportSummaryResult = (FileImportSummaryResult) param1Object;
			MainPresenter mainPresenter = this.presenter;
			// The first counter whose type is BOOKS ends the scan. If several match, the Set's
			// iteration order decides which one is used.
			Iterator iterator = ((Set<ResultItem>) fileImportSummaryResult.counters).iterator();
			while (true) {
				if (iterator.hasNext()) {
					param1Object = iterator.next();
					ResultItem resultItem = (ResultItem) param1Object;
					if (ResultType.BOOKS == resultItem.type) {
						break;
					}
					continue;
				}
				// The scan ran out without a match, so the result is null and the false branch is
				// taken below.
				param1Object = (Object) null;
				break;
			}
			ResultItem resultItem = (ResultItem) param1Object;
			if (resultItem != null) {
				// A BOOKS item is expected to be a BookResult; its books list is what gets looked
				// up.
				observableChain = mainPresenter.libraryInteractor.findBooks(this.tag, ((BookResult) resultItem).books);
			} else {
				observableChain = ObservableChain.just(Boolean.FALSE);
			}
			waitResult = observableChain;
		}
		return waitResult;
	}
}
