/*
 * Cursor provider over a MapObservable: newCursor wraps the source in a PageCursorImpl, and
 * dispatch subscribes a PageEvent built from the context.
 */
package unnamed;

public final class PageProvider extends BaseCursor implements CursorProvider {
  public final MapObservable source;

  public PageProvider(MapObservable source) {
    this.source = source;
  }

  @Override
  public final PageCursor newCursor() {
    return new PageCursorImpl(source, 0);
  }

  @Override
  public final void dispatch(PageVisitorContext pvc) {
    source.subscribe(new PageEvent(pvc, 1));
  }

}
