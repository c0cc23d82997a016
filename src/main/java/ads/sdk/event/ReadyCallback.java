package ads.sdk.event;

public interface ReadyCallback {
    void onReady();
}
