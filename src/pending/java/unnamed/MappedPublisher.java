/*
 * Flowable with two modes chosen by type. Mode 0 maps the source to a publisher and subscribes the
 * subscriber to it. Every other type wraps the subscriber in a SingleFlatMapSubscriber and
 * subscribes that wrapper to the source chain.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class MappedPublisher extends Flowable {
   public final int type;
   public final Object source;
   public final Consumer mapper;

   public MappedPublisher(Object source, Consumer mapper, int type) {
      super();
      this.type = type;
      this.source = source;
      this.mapper = mapper;
   }

   @Override
   public final void subscribeActual(SourceObservable subscriber) {
      switch (this.type) {
         case 0: {
            EmptyDisposable empty = EmptyDisposable.INSTANCE;

            Publisher publisher;
            try {
               // If the mapper throws or returns null, the subscriber gets an empty subscription
               // and then the error, so onSubscribe always comes before onError.
               Object next = this.mapper.apply(this.source);
               Big5Decoder.requireNonNull(next, "The mapper returned a null Publisher");
               publisher = (Publisher) next;
            } catch (Throwable ex) {
               subscriber.onSubscribe(empty);
               subscriber.onError(ex);
               return;
            }

            // A Callable publisher is called at once instead of being subscribed: null completes
            // right away, and a value is delivered through a single-value subscription.
            if (publisher instanceof Callable) {
               Object result;
               try {
                  result = ((Callable) publisher).call();
               } catch (Throwable ex) {
                  // Fatal errors are rethrown; any other failure goes to the subscriber.
                  ObjectsUtil.throwIfFatal(ex);
                  subscriber.onSubscribe(empty);
                  subscriber.onError(ex);
                  return;
               }

               if (result == null) {
                  subscriber.onSubscribe(empty);
                  subscriber.onComplete();
               } else {
                  subscriber.onSubscribe(new ScalarSubscription(subscriber, result));
               }
            } else {
               ((Flowable) publisher).subscribe(subscriber);
            }

            return;
         }
         default: {
            SingleFlatMapSubscriber flatMap = new SingleFlatMapSubscriber(subscriber, this.mapper);
            ((ObservableChain) this.source).subscribe(flatMap);
         }
      }
   }
}
