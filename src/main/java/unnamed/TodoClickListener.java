package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class TodoClickListener implements View.OnClickListener {
    public final int type;

    public TodoClickListener(int type) {
        this.type = type;
    }

    private final void handleClick(View view) {
    }

    @Override
    public final void onClick(View view) {
        Context context;
        // Cases 0 and 1 do the same thing, and any other type matches no case, so the click does
        // nothing.
        switch (this.type) {
            case 0:
                context = view.getContext();
                Toast.makeText(context, "TODO", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                context = view.getContext();
                Toast.makeText(context, "TODO", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
