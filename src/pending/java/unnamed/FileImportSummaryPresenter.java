/*
 * Global event that carries the result of a file import. Its type is fixed, so handlers can
 * dispatch on the type without inspecting the payload.
 */
package unnamed;

public final class FileImportSummaryPresenter implements GlobalEvent {

    public final FileImportSummaryResult summaryResult;

    public FileImportSummaryPresenter(FileImportSummaryResult summaryResult) {
        Preconditions.checkNotNullParameter(summaryResult, "fileImportSummaryResult");
        this.summaryResult = summaryResult;
    }

    @Override
    public final GlobalEventType getType() {
        return GlobalEventType.GLOBAL_FILE_IMPORT_RESULT;
    }
}
