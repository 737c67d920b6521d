package com.zalratec.books.data.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Class for accessing the database
 */
public abstract class DBStorage {
    @NonNull
    public final Context context;
    @NonNull
    public final OrmLiteHelperHolder holder;
    /**
     * Stays null until openHelper succeeds.
     */
    public ORMLiteHelper ormLiteHelper;

    public DBStorage(@NonNull Context context, @NonNull OrmLiteHelperHolder holder) {
        this.context = context;
        this.holder = holder;
    }

    /**
     * Returns one holder reference, then reads whatever helper the holder still keeps. That is
     * null once the last reference has been released.
     */
    public void refreshHelper() {
        holder.releaseOrmLiteHelper();
        ormLiteHelper = holder.getOrmLiteHelper();
    }

    /**
     * Получить экземпляр ORMLiteHelper
     *
     * @return возвращаемое значение может быть null, это значит что хелпер не был открыт
     * (вызван метод DBStorage.openHelper)
     */
    @Nullable
    public ORMLiteHelper getOrmLiteHelper() {
        return ormLiteHelper;
    }

    /**
     * @return - true если хелпер был успешно открыт, иначе false
     */
    public boolean openHelper() {
        // Every call takes a holder reference, even when it returns false, so it must be paired
        // with refreshHelper.
        ormLiteHelper = holder.openAndReturnOrmLiteHelper(context);
        return ormLiteHelper != null;
    }
}
