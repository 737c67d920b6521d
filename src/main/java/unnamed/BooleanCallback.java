package unnamed;

/**
 * Single-method callback that receives one boolean result per call.
 */
public interface    BooleanCallback {

    /**
     * вызов, возвращающий результат
     * @param result результат работы функции
     */
    void onResult(boolean result);
}
