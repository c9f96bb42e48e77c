package ui.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Wraps a DataSetObservable to notify observers when the dataset changes.
 */
public abstract class ObservableAdapter
        implements DataAdapter {

    /**
     * 옵저버 목록.
     */
    private final DataSetObservable observable
            = new DataSetObservable();

    /**
     * 변경 알림.
     */
    public void notifyDataChanged() {
        // Observers are called synchronously on the calling thread, so call this only after the
        // data behind getCount and getView has changed.
        observable.notifyChanged();
    }

    /**
     * 옵저버 등록.
     */
    @Override
    public void registerDataSetObserver(
            final DataSetObserver observer) {
        // Registering a null observer or the same observer twice throws an exception.
        observable.registerObserver(observer);
    }

    /**
     * 옵저버 해제.
     */
    @Override
    public void unregisterDataSetObserver(
            final DataSetObserver observer) {
        // Unregistering an observer that is not registered throws an exception.
        observable.unregisterObserver(observer);
    }

}
