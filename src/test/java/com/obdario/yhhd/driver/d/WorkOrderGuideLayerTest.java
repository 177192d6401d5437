package com.obdario.yhhd.driver.d;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkOrderGuideLayerTest {

    @Test
    public void nextGoesThroughTwoSteps() {
        final List<Integer> steps = new ArrayList<>();
        WorkOrderGuideLayer layer = new WorkOrderGuideLayer(new WorkOrderGuideLayer.OnStepListener() {
            @Override
            public void onStepChanged(int step) {
                steps.add(step);
            }
        });
        View view = layer.getView(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        Button next = (Button) view.findViewById(R.id.layer_next);
        next.performClick();
        assertEquals("马上工作", next.getText().toString());
        assertEquals("按钮表示听单中，系统将为您推送附近订单。", ((TextView) view.findViewById(R.id.text_hints)).getText().toString());
        next.performClick();
        next.performClick();
        assertEquals("[1, 2]", steps.toString());
    }
}
