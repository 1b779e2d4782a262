package lanrerio.tags;

public class ViewState {
    public ViewType viewType;

    public ViewState(ViewType viewType) {
        this.viewType = viewType;
    }
}
