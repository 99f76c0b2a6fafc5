/*
 * Loads DataInfo content from five endpoints and hands the results to screens through LiveData.
 * Four getters, for the general, hot, recommended and search lists, share one list LiveData, while
 * the single-item detail has its own. Each getter creates its LiveData on first use, starts a new
 * request and returns the same instance. Requests run on the io scheduler and deliver on the main
 * thread, and they are registered so onCleared can cancel them. Failures go to an optional
 * ErrorCallback and a toast, and post nothing.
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
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.util.ErrorCallback;

import java.util.List;
import java.util.Map;

public class DataInfoViewModel extends ViewModel {

    /**
     * Shared by getDataInfoList, getHotDataInfoList, getRecommendDataInfoList and
     * getSearchDataInfoList. Every list response lands here, whatever request produced it, so an
     * observer of one getter also receives the others' results. If a hot request and a search
     * request overlap, the response that arrives last becomes the value.
     */
    private MutableLiveData<ResponseObject<List<DataInfo>>> dataInfoListLiveData;
    /**
     * Used only by getDataInfo, so detail results never mix with list results.
     */
    private MutableLiveData<ResponseObject<DataInfo>> dataInfoLiveData;
    private ErrorCallback errorHandler;
    /** Requests still running; cancelled when the view model is cleared. */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The field is read when each error arrives, so a handler set after a request starts still
     * receives that request's failure.
     */
    public void setErrorHandler(ErrorCallback errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    protected void onCleared() {
        // Any Disposable added after this point is disposed as soon as it is added, so no callback
        // from this view model posts after clearing.
        disposables.dispose();
    }

    /**
     * Queries listCategories. Each call starts a new request, even while an earlier one is
     * running; nothing merges or skips repeated calls.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getDataInfoList(Map<String, Object> params) {
        if (dataInfoListLiveData == null) {
            dataInfoListLiveData = new MutableLiveData<>();
        }
        fetchDataInfoList(params);
        return dataInfoListLiveData;
    }

    /**
     * Queries listCategoryItems and posts into the same shared list LiveData as getDataInfoList.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getHotDataInfoList(Map<String, Object> params) {
        if (dataInfoListLiveData == null) {
            dataInfoListLiveData = new MutableLiveData<>();
        }
        fetchHotDataInfoList(params);
        return dataInfoListLiveData;
    }

    /**
     * Queries listLabelInfo and posts into the shared list LiveData.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getRecommendDataInfoList(Map<String, Object> params) {
        if (dataInfoListLiveData == null) {
            dataInfoListLiveData = new MutableLiveData<>();
        }
        fetchRecommendDataInfoList(params);
        return dataInfoListLiveData;
    }

    /**
     * Queries getCategoryDetail. A failure here leaves the previously posted item in place.
     */
    public LiveData<ResponseObject<DataInfo>> getDataInfo(Map<String, Object> params) {
        if (dataInfoLiveData == null) {
            dataInfoLiveData = new MutableLiveData<>();
        }
        fetchDataInfo(params);
        return dataInfoLiveData;
    }

    /**
     * Queries searchHome. Its results replace whatever list the shared LiveData held before.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getSearchDataInfoList(Map<String, Object> params) {
        if (dataInfoListLiveData == null) {
            dataInfoListLiveData = new MutableLiveData<>();
        }
        fetchSearchDataInfoList(params);
        return dataInfoListLiveData;
    }

    /**
     * Every fetch method follows this pattern: subscribe on io, observe on main so setValue is
     * allowed, register the Disposable, then cast the untyped response in onNext and post it.
     */
    private void fetchDataInfoList(Map<String, Object> params) {
        ApiService.SERVICE.listCategories(params)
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
                        // The generic part of the cast is unchecked. Only ResponseObject itself is
                        // checked here, so a payload of another shape fails later, where an
                        // observer reads the list.
                        postResult((ResponseObject<List<DataInfo>>) o);
                    }

                    public void postResult(ResponseObject<List<DataInfo>> info) {
                        dataInfoListLiveData.setValue(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // errorHandler is optional: a screen that sets none gets only the toast.
                        // Nothing is posted on error, so observers keep the last value.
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

    private void fetchHotDataInfoList(Map<String, Object> params) {
        // Differs from fetchDataInfoList only in the endpoint. The result goes to the same shared
        // list LiveData.
        ApiService.SERVICE.listCategoryItems(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        postResult((ResponseObject<List<DataInfo>>) o);
                    }

                    public void postResult(ResponseObject<List<DataInfo>> info) {
                        dataInfoListLiveData.setValue(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same error path as fetchDataInfoList: the shared list keeps whatever
                        // value it held.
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

    private void fetchRecommendDataInfoList(Map<String, Object> params) {
        // Same flow as the other list fetches, using listLabelInfo.
        ApiService.SERVICE.listLabelInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        postResult((ResponseObject<List<DataInfo>>) o);
                    }

                    public void postResult(ResponseObject<List<DataInfo>> info) {
                        dataInfoListLiveData.setValue(info);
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

    private void fetchDataInfo(Map<String, Object> params) {
        ApiService.SERVICE.getCategoryDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Casts to a single-item response, unlike the list fetches, and posts only
                        // to dataInfoLiveData.
                        postResult((ResponseObject<DataInfo>) o);
                    }

                    public void postResult(ResponseObject<DataInfo> info) {
                        dataInfoLiveData.setValue(info);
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

    private void fetchSearchDataInfoList(Map<String, Object> params) {
        // Same flow as the other list fetches, using searchHome.
        ApiService.SERVICE.searchHome(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        postResult((ResponseObject<List<DataInfo>>) o);
                    }

                    public void postResult(ResponseObject<List<DataInfo>> info) {
                        dataInfoListLiveData.setValue(info);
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
