/*
 * Tests that picking the kitchen in SelectSceneActivity finishes that screen and makes
 * AddSceneActivity show the kitchen name and icon. The editor is built with an empty sceneId. The
 * selection screen is built from the intent the editor recorded when its row was clicked.
 */
package com.lorlator.smarthome.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlator.Await;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.scene.activity.AddSceneActivity;
import com.lorlator.smarthome.scene.activity.SelectSceneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scene editor: the scene type picked in the selection screen. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    @Test
    public void pickedSceneTypeShowsItsNameAndIcon() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSceneActivity.class).putExtra("sceneId", "");
        AddSceneActivity editor = Robolectric.buildActivity(AddSceneActivity.class, intent).setup().get();
        editor.findViewById(R.id.layout_select_scene).performClick();
        SelectSceneActivity select = Robolectric.buildActivity(SelectSceneActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // A pause is needed because the first click, on the editor, happened moments before.
        Await.settle(310); // xUtils drops a second click within 300 ms
        select.findViewById(R.id.layout_kitchen).performClick();

        assertTrue(select.isFinishing());
        assertEquals("厨房", ((TextView) editor.findViewById(R.id.tv_scene)).getText().toString());
        ImageView icon = editor.findViewById(R.id.iv_scene);
        // getCreatedFromResId gives the resource the drawable was loaded from, which must be the
        // kitchen icon.
        assertEquals(R.mipmap.icon_scene_kitchen, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
