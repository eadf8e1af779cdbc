package app.game.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Timer;

public final class CounterViewModel extends ViewModel {

    private Timer timer = null;

    private final MutableLiveData<Integer> count = new MutableLiveData<>();

    public CounterViewModel() {
        count.postValue(0);
    }

    /**
     * Clearing the field makes a second call, such as the one from onCleared, do nothing.
     */
    public final void stopTimer() {
        if(timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            timer = null;
        }
    }

    public final void startTimer() {
        // Any earlier timer is cancelled first, so repeated starts never leave two tasks posting
        // to count.
        stopTimer();

        count.postValue(0);

        // While the count is observed, ticks 1 to 5 raise count from 0 to 5, and tick 6, about 10 s in, posts
        // 99.
        timer = new Timer();

        // Starts after 5 seconds, then runs every 1 second
        timer.schedule(new CounterTask(CounterViewModel.this), 5000L, 1000L);
    }

    @Override
    protected final void onCleared() {
        super.onCleared();
        stopTimer();
    }

    static MutableLiveData<Integer> countOf(CounterViewModel viewModel) {
        return viewModel.count;
    }

    public final MutableLiveData<Integer> getCount() {
        return count;
    }
}
