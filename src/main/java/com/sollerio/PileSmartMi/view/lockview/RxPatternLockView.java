/*
 * Wraps PatternLockView's listener list as an RxJava Observable. Each subscription registers its
 * own listener, forwards every event the view sends, and removes that listener when the
 * subscription is disposed. Subscriptions are independent of each other, and the view calls them
 * in the order they subscribed.
 */
package com.sollerio.PileSmartMi.view.lockview;

import com.sollerio.PileSmartMi.view.lockview.events.PatternLockCompoundEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public class RxPatternLockView {

    /**
     * Emits every started/progress/complete/cleared change of the view's pattern until disposed.
     */
    public static Observable<PatternLockCompoundEvent> patternChanges(final PatternLockView patternLockView) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompoundEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompoundEvent> emitter) {
                final PatternLockView.PatternListener listener = new PatternLockView.PatternListener() {
                    @Override
                    public void onPatternEvent(PatternLockCompoundEvent event) {
                        // This drops events that arrive after disposal, such as one already being
                        // dispatched when the subscriber disposes.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(event);
                        }
                    }
                };
                patternLockView.addPatternListener(listener);
                // Runs on dispose, so the view keeps no reference to a finished subscriber's
                // listener.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        patternLockView.removePatternListener(listener);
                    }
                });
            }
        });
    }
}
