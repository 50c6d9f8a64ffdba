/*
 * Provides an in-process publish/subscribe bus keyed by arbitrary objects. register() creates a
 * fresh PublishSubject per call and files it under its key, and post() pushes a value to every
 * subject under a key. unregister drops one subject or the whole key. post(content) uses the
 * content's class name as key, so subscribers must register with that same string to receive it.
 */
package com.torrovel.sbase;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

	private static RxBus instance;
	/**
	 * A key can hold several subjects, one per register call. PublishSubject does not replay, so
	 * only subjects that exist at post time receive the value.
	 */
	private ConcurrentHashMap<Object, List<PublishSubject>> subjectMapper = new ConcurrentHashMap<>();

	public synchronized static RxBus getInstance() {
		if (null == instance)
			instance = new RxBus();
		return instance;
	}

	/**
	 * Observes on the main thread, and errors are printed instead of propagated; returns the
	 * singleton so calls can be chained.
	 */
	public RxBus OnEvent(Observable<?> mObservable, Consumer<Object> mConsumer) {
		mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(mConsumer, (e) -> {
			e.printStackTrace();
		});
		return getInstance();
	}

	private RxBus() {
	}

	/**
	 * 订阅事件源
	 *
	 * @param mObservable
	 * @return
	 */
	public <T> Observable<T> register(@NonNull Object mObservable) {
		List<PublishSubject> mList = subjectMapper.get(mObservable);
		if (null == mList) {
			mList = new ArrayList<>();
			subjectMapper.put(mObservable, mList);
		}
		PublishSubject<T> subject;
		mList.add(subject = PublishSubject.create());
		return subject;
	}

	/**
	 * 取消订阅
	 *
	 * @param mObject
	 */
	public void unregister(@NonNull Object mObject) {
		// Drops the key with all its subjects without completing them, so existing subscribers
		// simply stop receiving.
		List<PublishSubject> mList = subjectMapper.get(mObject);
		if (null != mList) {
			subjectMapper.remove(mObject);
		}
	}

	/**
	 * 取消订阅
	 *
	 * @param mObject
	 */
	public RxBus unregister(@NonNull Object mObject, @NonNull Observable<?> mObservable) {
		if (null == mObservable)
			return getInstance();
		List<PublishSubject> mList = subjectMapper.get(mObject);
		if (null != mList) {
			// Removal uses equals, so the argument must be the Observable that register returned
			// for this key; the key is dropped once its list is empty.
			mList.remove(mObservable);
			if (isEmpty(mList)) {
				subjectMapper.remove(mObject);
			}
		}
		return getInstance();
	}

	public void post(@NonNull Object content) {
		// Example: posting the String "hi" delivers to subjects registered under
		// "java.lang.String".
		post(content.getClass().getName(), content);
	}

	/**
	 * 触发事件
	 * 
	 * @param content
	 */
	@SuppressWarnings("unchecked")
	public void post(@NonNull Object type, @NonNull Object content) {
		List<PublishSubject> mList = subjectMapper.get(type);
		// With no subjects under the key, the event is discarded.
		if (!isEmpty(mList)) {
			for (Subject mSubject : mList) {
				mSubject.onNext(content);
			}
		}
	}

	public static boolean isEmpty(Collection<PublishSubject> collection) {
		return null == collection || collection.isEmpty();
	}

}
