package app.game.state;

import java.util.TimerTask;

final class CounterTask extends TimerTask {

    final CounterViewModel owner;

    int ticks = 0;

    CounterTask(CounterViewModel viewModel) {
        owner = viewModel;
    }

    @Override
    public final void run() {
        // The tick count rises before the observer check, so the timer stops at the sixth tick even
        // when no value was posted.
        ticks++;
        // After the sixth tick post 99 and stop the timer
        if (ticks >= 6) {
            CounterViewModel.countOf(owner).postValue(99);
            owner.stopTimer();
            return;
        }

        if (!CounterViewModel.countOf(owner).hasActiveObservers()) return;

        Integer value = CounterViewModel.countOf(owner).getValue();
        // A null value restarts the count at 0.
        if (value == null) {
            CounterViewModel.countOf(owner).postValue(0);
        } else {
            CounterViewModel.countOf(owner).postValue(value + 1);
        }
    }
}
