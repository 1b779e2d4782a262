package lanrerio.tags.bookmarks;

/**
 * STAND-IN for the billing service, which is not part of this program. It always answers that
 * there is no paid subscription and refuses every renewal, so the free item limit applies.
 */
public class Subscription {

    public boolean isActive() {
        return false;
    }

    public boolean isAutoRenew() {
        return false;
    }

    /**
     * There is no billing service to ask, so a renewal always fails.
     */
    public void renew(String account, String key) {
        throw new IllegalStateException("No billing service: the subscription can't be renewed");
    }

    // No account is known without the billing service
    public String getAccount() {
        return null;
    }

    public String getKey() {
        return null;
    }
}
