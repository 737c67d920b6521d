/*
 * Runs one of several dispatches picked by mode. Modes 0 to 4 unpack a two-element payload, take a
 * BrowserWebClient from a field of one element and pass the other element to its process method.
 * Mode 5 and any other value reconnect the client held by a BrowserWebClient payload.
 */
package unnamed;

public final class DispatchTask extends BaseTask {
    public final int mode;
    public final Object payload;

    /**
     * The payload class must fit the mode, or run throws ClassCastException: TaskPair for modes 0
     * to 3, ArgPair for mode 4, and BrowserWebClient for any other mode.
     */
    public DispatchTask(Object obj, int i) {
        super(1);
        this.mode = i;
        this.payload = obj;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                TaskPair c = (TaskPair) this.payload;
                ((BrowserWebClient) ((ViewHelper) c.target).state).process((TaggedHolder) c.source);
                return;
            case 1:
                TaskPair c2 = (TaskPair) this.payload;
                ((BrowserWebClient) ((ReaderBootstrap) c2.target).cache).process((PurchaseHistoryHandler) c2.source);
                return;
            case 2:
                TaskPair c3 = (TaskPair) this.payload;
                ((BrowserWebClient) ((TaggedHolder) c3.source).extras).process((ReaderBootstrap) c3.target);
                return;
            case 3:
                TaskPair c4 = (TaskPair) this.payload;
                ((BrowserWebClient) ((PurchaseHistoryHandler) c4.target).state).process((RecordHolder) c4.source);
                return;
            case 4:
                ArgPair c5 = (ArgPair) this.payload;
                ((BrowserWebClient) ((ReaderBootstrap) c5.helper).cache).process((TaggedHolder) c5.owner);
                return;
            case 5:
                ((ClientHandle) ((BrowserWebClient) this.payload).client).reconnect();
                return;
            default:
                ((ClientHandle) ((BrowserWebClient) this.payload).client).reconnect();
                return;
        }
    }
}
