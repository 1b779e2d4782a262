/*
 * Runs tasks in submission order: submit starts a daemon thread only when the queue was empty, and
 * that thread runs the head until the queue drains, then ends.
 */
package lanrerio.tags.imageview;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

// runs submitted tasks one after another on a daemon thread
public class SerialRunner {

    private Logger logger = Logger.getLogger("lanrerio.common");
    private Object lock = new Object();
    private List<Runnable> queue = new ArrayList<>();
    private volatile Runnable current = null;

    public void submit(Runnable r) {
        synchronized (lock) {
            queue.add(r);

            // Size 1 means no thread is running, since the runner clears current and exits under
            // this lock only once the queue is empty.
            if (queue.size() == 1) {
                current = r;
                Thread t = new Thread(() -> {
                    runQueue();
                });
                t.setDaemon(true);
                t.start();
            }
        }
    }

    private void runQueue() {
        for (; ; ) {
            try {
                current.run();

            } catch (Throwable t) {
                // A failing task is logged and the queue goes on.
                logger.log(Level.WARNING, "", t);
            }

            synchronized (lock) {
                // Removed only after running, so a submit meanwhile sees a size above 1 and starts
                // no second thread.
                queue.remove(current);

                if (!queue.isEmpty()) {
                    current = queue.get(0);
                } else {
                    current = null;
                    break;
                }
            }
        }
    }

    public Runnable getCurrent() {
        synchronized (lock) {
            return current;
        }
    }
}
