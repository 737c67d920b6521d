/*
 * Shared lifecycle owner whose a() acts only when counter b goes from 0 to 1. While c is true it
 * passes ON_RESUME to f once and clears c; otherwise it removes g from handler e.
 */
package unnamed;

import android.os.Handler;

public final class F20 implements tQ
{
    public static final F20 i = new F20();

    public int a;
    public int b;

    public Handler e;

    public boolean c = true;
    public boolean d = true;

    public final androidx.lifecycle.a f = new androidx.lifecycle.a(this);

    public final j g = new j(this, 20);
    public final dy h = new dy(this, 14);

	public final void a()
	{
		int count = ++b;
		if(count != 1)
		{
			return;
		}
		if(c)
		{
			f.e(iQ.ON_RESUME);
			c = false;
			return;
		}
		Handler handler = this.e;
		HJ.i(handler);
		handler.removeCallbacks(g);
	}

	@Override
    public final lQ getLifecycle()
    {
        return f;
    }
}
