package com.zalratec.books.res;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zalratec.books.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpInflateAllTest {
    @Test
    public void inflateAll() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).get();
        a.setTheme(R.style.AppTheme);
        LayoutInflater inf = LayoutInflater.from(a);
        StringBuilder sb = new StringBuilder();
        for (Field f : R.layout.class.getFields()) {
            String n = f.getName();
            if (!new java.io.File("src/main/res/layout/" + n + ".xml").exists()) continue;
            try {
                inf.inflate(f.getInt(null), new FrameLayout(a), false);
                sb.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                Throwable c = t; while (c.getCause() != null && c.getCause() != c) c = c.getCause();
                sb.append("FAIL ").append(n).append(": ").append(c).append('\n');
            }
        }
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/res/inflate.txt"), sb.toString().getBytes());
    }
}
