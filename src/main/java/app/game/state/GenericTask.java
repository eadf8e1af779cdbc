/*
 * A Runnable that carries one deferred call. kind picks which static handler run invokes, and
 * target, intArg and arg are passed to that handler, cast to the types it takes. Each kind must be
 * paired with matching object types, because a mismatch only shows up as a ClassCastException when
 * run executes. The Activity constructor fixes kind 6, the audio-mixer constructor fixes kind 3,
 * and the four-argument constructor accepts any kind.
 */
package app.game.state;

import android.app.Activity;

import app.voice.chatroom.R;

import callback.ResultCallback;
import app.chatroom.dialog.RoomEditDialog;
import app.domino.lobby.RankRequest;
import app.provider.ResultDispatcher;

import animation.AppUtils;

import com.dravorio.dominoes.DominoGameView;
import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.RoomRtcManager;
import com.velbetro.sayhi.viewhelper.AnimListActivity;

import io.agora.rtc.IRtcEngineEventHandler;

public final class GenericTask implements Runnable {
	public final int kind;
	public final Object target, arg;
	public final int intArg;
	
	public GenericTask(Activity rp, ResultDispatcher value) {
		kind = 6;
		intArg = 1;
		target = rp;
		arg = value;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			DominoGameView.playDrawnTile((DominoGameView)target, intArg,(DominoTile)arg);
			break;
		case 1:
			BaseChatRoomActivity.onAvatarUploaded(intArg, (BaseChatRoomActivity) target, arg);
			break;
		case 2:
			RoomRtcManager.AudioMixer.onAudioFileInfo((RoomRtcManager.AudioMixer)target, intArg,(IRtcEngineEventHandler.AudioFileInfo) arg);
			break;
  	case 3:
  	  RoomRtcManager.AudioMixer.setFiles((RoomRtcManager.AudioMixer)target, (String[])arg, intArg);
  		break;
  	case 4:
  		final AnimListActivity.GifEncoderDialog dialog =(AnimListActivity.GifEncoderDialog)target;
  		final Activity activity = (Activity)arg;
  		// intArg 0 shows the saved message; any other value shows the send-failed message. The
  		// dialog is dismissed in both cases.
  		if (intArg == 0) {
  			AppUtils.showMessage(R.string.saved, activity);
  		} else {
  			AppUtils.showMessage(R.string.msg_status_send_failed, activity);
  		}
  		dialog.dismiss();
  		break;
  	case 5:
  		RoomEditDialog.onStatusResult((RoomEditDialog)target, intArg,(String)arg);
  		break;
		// Every kind outside 0 to 5 ends up here, including the 6 set by the Activity constructor.
		default:
			RankRequest.loadGamePage(intArg,(Activity)target, (ResultCallback)arg);
		break;
		}
	}

	public GenericTask(Object target, int score, int type, Object payment) {
		kind = type;
		this.target = target;
		intArg = score;
		arg = payment;
	}

	public GenericTask(RoomRtcManager.AudioMixer audioMixer, String[] files, int rank) {
		kind = 3;
		target = audioMixer;
		arg = files;
		intArg = rank;
	}
}
