package util;

import android.view.View;

import androidx.constraintlayout.motion.widget.p_2;
import androidx.room.c_2$b;

import java.util.Arrays;
import java.util.List;

import k1.f_2;

import m1.u_2;

import r0.i_2;
import r0.q_2;

import w9.l_2;

/**
 * The kinds 0 to 5 of DispatchRunnable, kept apart from it: only library internals post them
 * (ConstraintLayout's motion layout, Room's invalidation tracker, WorkManager and other shrunk
 * library classes). Those internals are not on the class path, so this file is left out of the
 * build; no app code reaches it.
 */
final class DispatchRunnableLibraryParts {

    static void run(int kind, Object target, Object payload) {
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
        }
    }
}
