package util;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import androidx.constraintlayout.motion.widget.p_2;
import androidx.room.c_2$b;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.dravorio.dominoes.DominoGameView;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;

import app.chatroom.ChatRequest;
import app.chatroom.ChatRoomState;
import app.game.state.GameState;
import app.net.ServerRequest;

import animation.RegistrationStore;

import callback.ResultCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

import k1.f_2;

import m1.u_2;

import r0.i_2;
import r0.q_2;

import w9.l_2;

/**
 * One Runnable for several jobs. kind decides how target and payload are cast, and a mismatched
 * type throws ClassCastException when run() executes.
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object payload;
    public final Object target;

    public DispatchRunnable(int kind, Object target, Object payload) {
        this.kind=kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run(){
        // Any kind outside 0–11 falls to default, which expects a Context target and a String
        // payload.
        switch (kind){
            case 0:
            {
                p_2.a(((p_2) target), (View[]) payload);
            }
            break;
            case 1:
            {
                final androidx.room.c_2
                        thiz = (androidx.room.c_2) target;
                final String[] tables= (String[]) payload;
                int unused = c_2$b.b;
                l_2.f(thiz, "this$0");
                l_2.f(tables, "$tables");
                // The table names are passed as a copy of the array.
                thiz.e().i(Arrays.copyOf(tables, tables.length));
            }
            break;
            case 2: {
                i_2.d((i_2) target, (String) payload);
            }
            break;
            case 3:
            {
                Runnable command = (Runnable) target;
                q_2 owner = (q_2) payload;
                l_2.f(command, "$command");
                l_2.f(owner, "this$0");
                // owner.a() runs even when command throws. The exception still propagates.
                try {
                    command.run();
                } finally {
                    owner.a();
                }
            }
            break;
            case 4: {
                f_2.a((List) target, (f_2) payload);
            }
            break;
            case 5:
            {
                u_2.a((u_2) target, (androidx.work.impl.utils.futures.c_2) payload);
            }
            break;
            case 6:
            {
                ResultCallback callback =
                        (ResultCallback) target;
                final String filePath= (String) payload;
                try {
                    callback.onResult( 0, "G://" + filePath );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
            break;
            case 7:
            {
                JobParameters parameters =
                        (JobParameters) payload ;
                JobService jobService =((JobInfoSchedulerService) target);
                int unused = JobInfoSchedulerService.a;
                // false tells the scheduler not to reschedule this job.
                jobService.jobFinished(parameters, false);
            }
            break;
            case 8:
            {
                final GameState state = (GameState) payload;
                DominoGameView.showBoardFromState((DominoGameView) target, state);
            }
            break;
            case 9:
            {
                ChatRoomState.enqueueSafely((ChatRoomState) target, (ChatRequest) payload);
            }
            break;
            case 10:
            {
                View view=((View) target);
                Animation animation= (Animation) payload;

                HashMap<Integer, Timer> mapTimers = ChatHelper.timers;
                // Errors while showing or animating the view are ignored.
                try{
                    view.setVisibility( View.VISIBLE );
                    view.startAnimation( animation );
                }catch (Exception e){
                }
            }
            break;
            case 11:
            {
              ChatHelper.deleteBuddyRecord( (Activity) target,(String) payload);
            }
            break;
            default:
            {
                final Context context = (Context) target;
                final String regId=(String) payload;
                ExecutorService mExecutor= ChatSession.executor;
                try{
                    ServerRequest request =
                    new ServerRequest(2,context,regId ) ;

                    // regId is stored only when execute() returns 0. Exceptions and VerifyError
                    // are ignored, leaving nothing stored.
                    if (request.execute()==0){
                        RegistrationStore .storeRegistrationId(context, regId);
                    }
                }catch (Exception | VerifyError  ignore){
                }
            }
            break;
        }
    }
}
