/*
 * Fetches the label list through getLabelList and exposes it to screens as LiveData. The LiveData
 * is created on the first call, and every call starts a new request. The request runs on the io
 * scheduler and delivers on the main thread; its Disposable joins a CompositeDisposable that
 * onCleared disposes. Failures go to the optional ErrorCallback and a toast.
 */
package com.obdelio.portrait.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.obdelio.portrait.R;
import com.obdelio.portrait.api.ApiService;
import com.obdelio.portrait.base.MyApplication;
import com.obdelio.portrait.bean.Label;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.util.ErrorCallback;

import java.util.List;
import java.util.Map;

public class LabelViewModel extends ViewModel {

    /**
     * Null until getLabelList first runs. The fetch writes to this field, so it must be created
     * before the request starts.
     */
    private MutableLiveData<ResponseObject<List<Label>>> labelListLiveData;
    private ErrorCallback errorHandler;
    /** Requests still running; cancelled when the view model is cleared. */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Read when an error arrives, so the handler can be set after a request has started.
     */
    public void setErrorHandler(ErrorCallback errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }

    /**
     * Returns the same LiveData on every call. Each call triggers a new request, and the last
     * response to arrive is the value observers keep.
     */
    public LiveData<ResponseObject<List<Label>>> getLabelList(Map<String, Object> params) {
        if (labelListLiveData == null) {
            labelListLiveData = new MutableLiveData<>();
        }
        fetchLabelList(params);
        return labelListLiveData;
    }


    private void fetchLabelList(Map<String, Object> params) {
        ApiService.SERVICE.getLabelList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Lets onCleared cancel this request if it is still running.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The generic part of the cast is unchecked; only ResponseObject itself is
                        // checked, so a payload of another shape fails where observers read it.
                        postResult((ResponseObject<List<Label>>) o);
                    }

                    public void postResult(ResponseObject<List<Label>> info) {
                        labelListLiveData.setValue(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // errorHandler is optional. On failure the LiveData keeps its last value
                        // and a toast is shown.
                        if (errorHandler != null) {
                            errorHandler.onError(e);
                        }
                        Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


}
