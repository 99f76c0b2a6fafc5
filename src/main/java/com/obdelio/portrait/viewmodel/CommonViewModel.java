/*
 * Runs three kinds of network request, hot search terms, image upload and feedback, and exposes
 * each result as LiveData. Each public method creates its LiveData on first use, starts a new
 * request and returns the same LiveData instance every time, so observers attached once also see
 * the results of later calls. Requests run on the io scheduler and deliver on the main thread,
 * where setValue is allowed. Their Disposables are collected so onCleared can cancel them. Errors
 * go to an optional ErrorCallback and a toast.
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

import okhttp3.RequestBody;

import com.obdelio.portrait.R;
import com.obdelio.portrait.api.ApiService;
import com.obdelio.portrait.base.MyApplication;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.bean.SearchHot;
import com.obdelio.portrait.bean.UploadImg;
import com.obdelio.portrait.util.ErrorCallback;

import java.util.List;
import java.util.Map;

public class CommonViewModel extends ViewModel {
    /**
     * Each LiveData stays null until its public method first runs, and is then kept for the life
     * of the view model. The fetch methods write to these fields, so they must be created before a
     * fetch starts.
     */
    private MutableLiveData<ResponseObject<Object>> feedbackLiveData;
    private MutableLiveData<ResponseObject<List<SearchHot>>> searchHotLiveData;
    private MutableLiveData<ResponseObject<UploadImg>> uploadLiveData;
    private ErrorCallback errorHandler;
    /** Requests still running; cancelled when the view model is cleared. */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Can be set or replaced at any time, since each error reads the field when it arrives.
     */
    public void setErrorHandler(ErrorCallback errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    protected void onCleared() {
        // Once disposed, the CompositeDisposable also disposes any Disposable added later, so a
        // request started after clearing is cancelled as soon as it subscribes.
        disposables.dispose();
    }

    /**
     * Every call starts a new request, even while an earlier one is still running. Responses are
     * posted in the order they arrive, so the last to arrive is the value observers keep.
     */
    public LiveData<ResponseObject<List<SearchHot>>> getSearchHot(Map<String, Object> params) {
        if (searchHotLiveData == null) {
            searchHotLiveData = new MutableLiveData<>();
        }
        fetchSearchHot(params);
        return searchHotLiveData;
    }

    /**
     * Same pattern as getSearchHot: one shared LiveData and a new request for each call.
     */
    public LiveData<ResponseObject<UploadImg>> uploadImage(RequestBody body) {
        if (uploadLiveData == null) {
            uploadLiveData = new MutableLiveData<>();
        }
        fetchUpload(body);
        return uploadLiveData;
    }

    /**
     * Sends the feedback in params. The response body is left untyped as Object.
     */
    public LiveData<ResponseObject<Object>> sendFeedback(Map<String, Object> params) {
        if (feedbackLiveData == null) {
            feedbackLiveData = new MutableLiveData<>();
        }
        fetchFeedback(params);
        return feedbackLiveData;
    }

    /**
     * The service emits untyped Objects, and onNext casts them to the expected response type. The
     * generic part of the cast is unchecked; only ResponseObject itself is checked there, so a
     * payload of the wrong shape fails later, where an observer reads the data.
     */
    private void fetchSearchHot(Map<String, Object> params) {
        ApiService.SERVICE.getHotSearch(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onCleared cancel it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        postResult((ResponseObject<List<SearchHot>>) o);
                    }

                    public void postResult(ResponseObject<List<SearchHot>> info) {
                        // setValue is allowed here because observeOn moved delivery onto the main
                        // thread.
                        searchHotLiveData.setValue(info);
                    }

                    // errorHandler is optional: a screen that sets none gets only the toast. On
                    // error nothing is posted, and observers keep the previous value.
                    @Override
                    public void onError(Throwable e) {
                        if (errorHandler != null) {
                            errorHandler.onError(e);
                        }
                        // The toast uses the application context, so it does not hold a reference
                        // to the screen.
                        Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void fetchUpload(RequestBody body) {

        ApiService.SERVICE.uploadResource(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        postResult((ResponseObject<UploadImg>) o);
                    }

                    public void postResult(ResponseObject<UploadImg> info) {
                        uploadLiveData.setValue(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same error path as the hot-search request. uploadLiveData is not
                        // touched, so it keeps its last value.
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

    private void fetchFeedback(Map<String, Object> params) {
        // Same flow as fetchSearchHot, posting the untyped response to feedbackLiveData.
        ApiService.SERVICE.sendFeedback(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        postResult((ResponseObject<Object>) o);
                    }

                    public void postResult(ResponseObject<Object> info) {
                        feedbackLiveData.setValue(info);
                    }

                    @Override
                    public void onError(Throwable e) {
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
