/*
 * Runnable holding a kind code, a target and a payload; run casts the target and payload to the
 * types that kind expects, then does one action. Kind 6 reports a path to a callback, 7 ends a job
 * without rescheduling, 8 redraws a domino board from state, 9 queues a chat request, 10 shows and
 * animates a view, 11 deletes a buddy record, and the default registers an id with the server,
 * storing it only on success. Every cast runs outside any try block, so a wrong type throws
 * ClassCastException out of run.
 */
package util;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;


import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.dravorio.dominoes.DominoGameView;
import com.velbetro.sayhi.ChatHelper;

import app.chatroom.ChatRequest;
import app.chatroom.ChatRoomState;
import app.game.state.GameState;
import app.net.ServerRequest;

import animation.RegistrationStore;

import callback.ResultCallback;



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
        // Kinds 6 and 8 to 11 are the app's jobs; any other kind falls to default, which expects a
        // Context target and a String payload.
        switch (kind){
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
                // Passing false tells the scheduler not to reschedule this job.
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

                try{
                    // The view is made visible before its animation starts; any failure in either
                    // step is ignored.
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
                try{
                    // Request type 2 with the context and the id to register.
                    ServerRequest request =
                    new ServerRequest(2,context,regId ) ;

                    // Only a result of 0 stores the id; any Exception or VerifyError leaves it
                    // unstored.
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
