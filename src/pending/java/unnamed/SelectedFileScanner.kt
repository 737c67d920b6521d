/*
 * Sorts user-selected paths into readable directories and files with supported extensions, then
 * returns either an empty-selection result or a chain of processing stages. scanSelection filters
 * the paths and checks whether anything is left to scan; buildPipeline fills the shared
 * processorsByType map and wraps a FileSelection in two stages. Both stages get the same IdCounter
 * and a reference to this scanner. The map is cleared only in scanSelection, so calling
 * buildPipeline on its own adds to whatever entries remain.
 */
package unnamed

import com.zalratec.books.utils.files.fileprocessor.FileProcessor
import java.io.File

class SelectedFileScanner(val asyncEventManager: ReaderRepository, val dataSource: BookLibrary,
                          val executor: ReaderPreferences, val listener: FileImportSummaryRepository) {
    val fileProcessors = ArrayList<FileProcessor>()
    val processorsByType = HashMap<String, ProcessorEntry>()

    init {
        //Загрузка всех обработчиков файлов
        fileProcessors.addAll(FileProcessor::class.sealedSubclasses.map { it.objectInstance as FileProcessor })
    }

    fun scanSelection(selectedFilesAndFolders: Set<String>, supportedFileExtensions: Set<String>,
                      recursive: Boolean): Ez {

        val directories = HashSet<String>() // директории выбранные пользователем
        val files = HashSet<String>() // файлы выбранные пользователем
        //Сортировка выбранных директорий и файлов
        processorsByType.clear()
        for (filePath in selectedFilesAndFolders) {
            val file = File(filePath)
            // Missing or unreadable paths are skipped without notice and count toward neither set.
            if (!file.exists() || !file.canRead()) continue
            if (file.isDirectory) {
                directories.add(filePath)
                continue
            }
            // Файл в списке поддерживаемых расширений?
            if (file.absolutePath.isExtensionInSet(supportedFileExtensions)) {
                files.add(filePath)
            }
        }
        // Окончательная проверка исходных данных
        val result: Ez
        // && binds tighter than ||, so an empty extension set gives the empty result even when
        // paths were selected.
        if (directories.size <= 0 && files.size <= 0 || supportedFileExtensions.isEmpty()) {
            // нечего сканировать
            result = Sz(EmptySelectionSource(22))
        } else {
            result = buildPipeline(files, directories, recursive, dataSource, supportedFileExtensions,
                    "Встроенный файловый менеджер", ScanMode.STANDARD, null)
        }
        return result
    }

    fun buildPipeline(files: HashSet<String>, directories: Set<String>, recursive:
    Boolean, library: BookLibrary, supportedFileExtensions: Set<String>, progressTitle: String,
                      scanMode: ScanMode, updateAfter: Long?): bA {

        val idCounter = IdCounter()
        // заполнение списка типов поддерживаемых файлов
        for (processor in fileProcessors) {
            // put replaces by key, so processors sharing a type leave one entry.
            processorsByType.put(processor.type, ProcessorEntry(processor.type))
        }
        //Pipeline
        val source = Ed0(FileSelection(directories, supportedFileExtensions, recursive, files), 2)
        val scanned = uA(source, FunctionAdapter(FileScanStep(idCounter, this, supportedFileExtensions, library,
                progressTitle, scanMode, updateAfter), 3), 1)
        return bA(scanned, FunctionAdapter(ReaderLambda(this, 4, idCounter), 4), 1)
    }

}
