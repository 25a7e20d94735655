package com.github.davidmoten.rx;

import com.github.davidmoten.rx.internal.operators.OperatorCollectWhile;
import com.github.davidmoten.rx.internal.operators.OrderedMerge;
import com.github.davidmoten.rx.observables.CachedObservable;
import com.github.davidmoten.util.Optional;

import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Producer;
import rx.Scheduler;
import rx.Scheduler.Worker;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func2;

public final class Obs {

	/**
	 * Returns the observable sequence of values of the source, cached.
	 * 
	 * @param <T>
	 *            the type of the items emitted
	 * @param source
	 *            the observable to cache
	 * @return the cached observable
	 */
	public static <T> CachedObservable<T> cache(Observable<T> source) {
		return new CachedObservable<T>(source);
	}

	/**
	 * Caches the source and, on each subscription, schedules a reset of the
	 * cache on the given worker after the given duration.
	 * 
	 * @see com.github.davidmoten.rx.Obs#cache(rx.Observable)
	 * 
	 * @param source
	 * @param duration
	 * @param unit
	 * @param worker
	 * @return an observable of type T
	 */
	public static <T> Observable<T> cache(final Observable<T> source, final long duration, final TimeUnit unit,
			final Worker worker) {
		// Every reset goes through cacheRef, which is set once here, so each scheduled reset
		// clears this same cache.
		final AtomicReference<CachedObservable<T>> cacheRef = new AtomicReference<CachedObservable<T>>();
		CachedObservable<T> cache = new CachedObservable<T>(source);
		cacheRef.set(cache);
		// Each subscription schedules its own reset on the shared worker. Three subscriptions
		// within the duration give three resets, each one duration after its own subscribe.
		return cache.doOnSubscribe(new Action0() {
			@Override
			public void call() {
				Action0 action = new Action0() {
					@Override
					public void call() {
						cacheRef.get().reset();
					}
				};
				worker.schedule(action, duration, unit);
			}
		});
	}

	/**
	 * <p>
	 * Returns an observable that caches the emissions from the source
	 * observable. Each call of {@link CloseableObservableWithReset#reset()}
	 * replaces the current scheduler worker with a new one (unsubscribing the
	 * previous one) that resets the cache after the given time interval.
	 * </p>
	 * <p>
	 * {@link CloseableObservableWithReset#close()} unsubscribes the current
	 * worker; no further resets are scheduled afterwards.
	 * </p>
	 * 
	 * @param source
	 *            the observable to cache
	 * @param timeInterval
	 *            the delay after a reset() call before the cache is reset
	 * @param unit
	 *            the time unit for timeInterval
	 * @param scheduler
	 *            the scheduler used to schedule the reset of the cache
	 * @return the cached observable with close and reset actions
	 */
	public static <T> CloseableObservableWithReset<T> cache(final Observable<T> source, final long timeInterval,
			final TimeUnit unit, final Scheduler scheduler) {
		// workerRef uses absent to mean open with no reset scheduled yet, and null to mean closed.
		// startScheduledResetAgain stops when it sees null.
		final AtomicReference<CachedObservable<T>> cacheRef = new AtomicReference<CachedObservable<T>>();
		final AtomicReference<Optional<Worker>> workerRef = new AtomicReference<Optional<Worker>>(Optional
				.<Worker> absent());
		CachedObservable<T> cache = new CachedObservable<T>(source);
		cacheRef.set(cache);

		// when the close action is called the current worker is unsubscribed
		// and the worker reference is cleared so that no further resets are
		// scheduled.
		Action0 closeAction = new Action0() {
			@Override
			public void call() {
				// The loop retries when a concurrent reset swaps the worker between the read and
				// the compare-and-set. Seeing null means close has already run.
				while (true) {
					Optional<Worker> w = workerRef.get();
					if (w == null)
						break;
					else if (workerRef.compareAndSet(w, null)) {
						// Absent means reset was never called, so there is no pending timer to
						// cancel.
						if (w.isPresent()) {
							w.get().unsubscribe();
						}
						workerRef.set(null);
						break;
					}
				}
			}

		};

		// when the reset method is called then the internal workerRef holding a
		// scheduler worker is replaced and the old worker is unsubscribed

		Action0 resetAction = new Action0() {
			@Override
			public void call() {
				// Each reset call restarts the timer, so only the most recent call's reset of the
				// cache fires, unless close runs first.
				startScheduledResetAgain(timeInterval, unit, scheduler, cacheRef, workerRef);
			}
		};

		return new CloseableObservableWithReset<T>(cache, closeAction, resetAction);
	}

	/**
	 * Swaps in a fresh worker and schedules the reset on it. Returns without scheduling once close
	 * has set workerRef to null.
	 */
	private static <T> void startScheduledResetAgain(final long timeInterval, final TimeUnit unit, Scheduler scheduler,
			final AtomicReference<CachedObservable<T>> cacheRef, final AtomicReference<Optional<Worker>> workerRef) {
		final Action0 action = new Action0() {
			@Override
			public void call() {
				cacheRef.get().reset();
			}
		};
		while (true) {
			final Optional<Worker> wOld = workerRef.get();
			if (wOld == null)
				break; // unsubscribed
			else {
				// A new worker is created on every attempt, including attempts whose
				// compare-and-set then fails.
				Optional<Worker> w = Optional.of(scheduler.createWorker());
				if (workerRef.compareAndSet(wOld, w)) {
					// Unsubscribing the replaced worker cancels its pending reset, so an earlier
					// timer cannot clear the cache after a later reset call.
					if (wOld.isPresent())
						wOld.get().unsubscribe();
					w.get().schedule(action, timeInterval, unit);
					break;
				}
			}
		}
	}

	/**
	 * Returns an Observable that emits the specified item repeatedly and
	 * synchronously when an {@link Observer} subscribes to it.
	 * 
	 * @param <T>
	 *            the type of the item emitted by the Observable
	 * @param t
	 *            the item to repeat
	 * @return an Observable that emits the item indefinitely and synchronously
	 *         when subscribed to
	 */
	public static <T> Observable<T> repeating(final T t) {
		// Emission is driven only by request: nothing is emitted until the subscriber requests.
		return Observable.create(new OnSubscribe<T>() {

			@Override
			public void call(final Subscriber<? super T> subscriber) {
				subscriber.setProducer(new Producer() {

					// Emits exactly n copies and checks for unsubscription before each one. An n
					// of zero or less emits nothing, and Long.MAX_VALUE keeps emitting until
					// unsubscribed.
					@Override
					public void request(long n) {
						long i = n;
						while (i-- > 0) {
							if (subscriber.isUnsubscribed()) {
								return;
							}
							subscriber.onNext(t);
						}
					}

				});

			}
		});
	}

	/**
	 * Emits results of an aggregating function of the source Observable as long
	 * as a criterion is true.
	 * <p>
	 * For example, one could use this to emit the sum of the first few values
	 * of an Observable:
	 * 
	 * <code>collectWhile(source, new Func0&lt;Integer&gt;() {
				@Override
				public Integer call() {
					return 0;
				}
			}, new Func2&lt;Integer, Integer, Integer&gt;() {
				@Override
				public Integer call(Integer sum, Integer value) {
					return sum + value;
				}
			}, new Func2&lt;Integer, Integer, Boolean&gt;() {
				@Override
				public Boolean call(Integer sum, Integer value) {
					return sum + value <= 10;
				}
			}
	 * );</code>
	 * 
	 * @param startingValueFactory
	 *            creates instances of the aggregated value type for use in the
	 *            aggregator
	 * @param aggregator
	 *            the aggregating function
	 * @param criterion
	 *            checked for each value emitted by the source Observable
	 * @return Observable that emits the aggregated values only as long as the
	 *         criterion holds.
	 */
	public static <T, R> Observable<R> collectWhile(final Observable<T> source, Func0<R> startingValueFactory,
			Func2<R, T, R> aggregator, Func2<R, T, Boolean> criterion) {
		return source.lift(new OperatorCollectWhile<T, R>(startingValueFactory, aggregator, criterion));
	}

	/**
	 * Merges a collection of Observables, each in ascending natural order, into
	 * a single Observable combining items from each Observable in sort order.
	 * Errors are propagated immediately.
	 * 
	 * @param sources
	 *            the Observables to merge
	 * @param <T>
	 *            the type of the items
	 * @return the merged Observable
	 */

	public static <T extends Comparable<? super T>> Observable<T> create(Collection<Observable<? extends T>> sources) {
		// false means an error from any source is propagated immediately.
		return create(sources, false);
	}

	/**
	 * Merges a collection of Observables, each in ascending order of the
	 * comparator, into a single Observable combining items from each
	 * Observable in sort order. Errors are propagated immediately.
	 * 
	 * @param sources
	 *            the Observables to merge
	 * @param <T>
	 *            the type of the items
	 * @param comparator
	 *            defines sort order
	 * @return the merged Observable
	 */
	public static <T> Observable<T> create(Collection<Observable<? extends T>> sources, Comparator<? super T> comparator) {
		return create(sources, comparator, false);
	}

	/**
	 * Merges a collection of Observables, each in ascending natural order, into
	 * a single Observable combining items from each Observable in sort order.
	 * 
	 * @param sources
	 *            the Observables to merge
	 * @param <T>
	 *            the type of the items
	 * @param delayErrors
	 *            whether to wait till all inputs have signalled their error or
	 *            to propagate it immediately
	 * @return the merged Observable
	 */

	public static <T extends Comparable<? super T>> Observable<T> create(Collection<Observable<? extends T>> sources,
			boolean delayErrors) {
		// Each source is expected to be ascending already, as documented above. This method does
		// not check it.
		return OrderedMerge.create(sources, delayErrors);
	}

	/**
	 * Merges a collection of Observables, each in ascending order of the
	 * comparator, into a single Observable combining items from each
	 * Observable in sort order.
	 * 
	 * @param sources
	 *            the Observables to merge
	 * @param <T>
	 *            the type of the items
	 * @param comparator
	 *            defines sort order
	 * @param delayErrors
	 *            whether to wait till all inputs have signalled their error or
	 *            to propagate it immediately
	 * @return the merged Observable
	 */
	public static <T> Observable<T> create(Collection<Observable<? extends T>> sources, final Comparator<? super T> comparator,
			boolean delayErrors) {
		return OrderedMerge.create(sources, comparator, delayErrors);
	}
}
