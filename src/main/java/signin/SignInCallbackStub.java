/*
 * Binder stub for the sign-in callbacks interface. zaa takes a transaction code and a parcel,
 * reads the arguments for that code in the order the sender wrote them, and writes an empty
 * success reply. Code 8 hands its zak to e0 on this object cast to c1_2, so a subclass must also
 * be a c1_2 or that code throws ClassCastException. Unknown codes return false without writing a
 * reply.
 */
package signin;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.c1_2;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbackStub extends zab implements ISignInCallbacks {

  /** Constructs the object. */
  public SignInCallbackStub() {
    // Binds this stub to the named interface descriptor.
    super("com.google.android.gms.signin.internal.ISignInCallbacks");
  }

  @Override
  protected final boolean zaa(int actionCode, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (actionCode) {
      case 3:
        {
          // Code 3 carries a ConnectionResult followed by a zaa, and they must be read in that
          // order.
          ConnectionResult connectionResult = (ConnectionResult) zac.zaa(data,
              ConnectionResult.CREATOR);
          zaa accountData = (zaa) zac.zaa(data, zaa.CREATOR);
          zac.zab(data);
          break;
        }
      case 4:
        {
          Status status = (Status) zac.zaa(data, Status.CREATOR);
          zac.zab(data);
          break;
        }
      case 6:
        {
          Status status = (Status) zac.zaa(data, Status.CREATOR);
          zac.zab(data);
          break;
        }
      case 7:
        {
          Status status = (Status) zac.zaa(data, Status.CREATOR);
          GoogleSignInAccount account = (GoogleSignInAccount) zac.zaa(data,
              GoogleSignInAccount.CREATOR);
          zac.zab(data);
          break;
        }
      case 8:
        {
          zak response = (zak) zac.zaa(data, zak.CREATOR);
          zac.zab(data);
          ((c1_2) this).e0(response);
          break;
        }
      case 9:
        {
          zag payload = (zag) zac.zaa(data, zag.CREATOR);
          zac.zab(data);
          break;
        }
      default:
        // Returning false reports the transaction code as not handled here.
        return false;
    }
    // Each recognised code ends with a no-exception marker, so the reply reads as successful.
    reply.writeNoException();
    return true;
  }
}
