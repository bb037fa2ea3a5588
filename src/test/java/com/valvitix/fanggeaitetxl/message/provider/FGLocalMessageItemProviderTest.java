/*
 * Renders chat bubbles through the message providers and checks what the user sees. The location
 * test builds a location message carrying a small Base64 PNG and binds it into a view inside a
 * plain activity. It then follows the click through the started intent to the screen that intent
 * resolves to. The second test walks every registered template, reads the message type from its
 * ProviderTag annotation and binds a sample of that type. A provider tagged with a different type
 * is skipped, and the final count check then fails.
 */
package com.valvitix.fanggeaitetxl.message.provider;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.message.FGLocalMessage;
import com.valvitix.fanggeaitetxl.message.FGShareLocalMessage;
import com.valvitix.fanggeaitetxl.message.TestMessage;
import com.valvitix.fanggeaitetxl.message.VideoMessage;
import com.valvitix.fanggeaitetxl.ui.activity.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FGLocalMessageItemProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Wraps the content in a private-conversation Message with the given direction. The providers
     * choose left or right styling from that direction.
     */
    private static UIMessage ui(MessageContent content, Message.MessageDirection direction) {
        Message message = Message.obtain("f1", Conversation.ConversationType.PRIVATE, content);
        message.setMessageDirection(direction);
        return UIMessage.obtain(message);
    }

    /**
     * Compresses a 20x10 bitmap to PNG and Base64-encodes it, the form in which the location
     * message carries its picture. The provider must decode it into a non-null drawable.
     */
    private static String picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void locationBubbleShowsPlaceAndOpensTheLocationScreen() {
        FGLocalMessageItemProvider provider = new FGLocalMessageItemProvider();
        FGLocalMessage content = FGLocalMessage.obtain("Cafe", "1 Main St", picture());
        View view = provider.newView(chat, new FrameLayout(chat));
        provider.bindView(view, 0, content, ui(content, Message.MessageDirection.SEND));

        TextView text = view.findViewById(R.id.rc_content);
        // Name and address are joined by a newline. "Cafe" has 4 characters, so the first span
        // ends at 4 and the second starts at 5, just past the newline.
        assertEquals("Cafe\n1 Main St", text.getText().toString());
        TextAppearanceSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), TextAppearanceSpan.class);
        assertEquals(2, spans.length);
        Spanned s = (Spanned) text.getText();
        assertEquals(4, s.getSpanEnd(spans[0]));
        assertEquals(5, s.getSpanStart(spans[1]));
        // Sizes are compared against spans built from the same styles, so this check follows any
        // change to style0 or style1.
        assertEquals(new TextAppearanceSpan(app, R.style.style0).getTextSize(), spans[0].getTextSize());
        assertEquals(new TextAppearanceSpan(app, R.style.style1).getTextSize(), spans[1].getTextSize());
        assertNotNull(((ImageView) view.findViewById(R.id.rc_img)).getDrawable());
        View bubble = view.findViewById(R.id.rc_layout);
        // Sent bubbles use the right-hand background and received ones the left-hand background.
        // Rebinding the same view must replace the background.
        assertEquals(R.drawable.video_right, shadowOf(bubble.getBackground()).getCreatedFromResId());
        provider.bindView(view, 0, content, ui(content, Message.MessageDirection.RECEIVE));
        assertEquals(R.drawable.video_left, shadowOf(bubble.getBackground()).getCreatedFromResId());

        // The conversation summary is the location plugin's label, not the place name.
        assertEquals(app.getString(R.string.rc_plugin_location), provider.getContentSummary(content).toString());

        // The activity is started from the application context, so the intent is read from the
        // application's shadow rather than from the chat activity.
        provider.onItemClick(view, 0, content, ui(content, Message.MessageDirection.RECEIVE));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valvitix.fanggeaitetxl.intent.action.openlocal", intent.getAction());
        assertEquals("Cafe", ((FGLocalMessage) intent.getParcelableExtra("FGLocalMessage")).getName());
        // The original Message travels too, and its content must be the very object that was
        // bound.
        assertSame(content, ((Message) intent.getParcelableExtra("Message")).getContent());
        // The action must be declared for LocationActivity, or resolving the intent fails here.
        assertEquals(LocationActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Opening that screen with the same intent must show the same two-line text and the
        // decoded picture.
        Activity screen = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        assertEquals("Cafe\n1 Main St", ((TextView) screen.findViewById(R.id.rc_content)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.rc_img)).getDrawable());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void otherRegisteredProvidersShowTheirMessage() {
        // The video is built from its JSON bytes. A size of 2048 is expected to display as "2.05
        // kB", which is 2048 divided by 1000 and rounded.
        VideoMessage video = new VideoMessage("{\"name\":\"clip.mp4\",\"size\":2048}".getBytes());
        Map<Class<?>, MessageContent> contents = new HashMap<>();
        Map<Class<?>, String> shown = new HashMap<>();
        contents.put(TestMessage.class, TestMessage.obtain("ping"));
        shown.put(TestMessage.class, "ping");
        contents.put(ContactNotificationMessage.class, ContactNotificationMessage.obtain("Request", "u2", "me", "add me"));
        shown.put(ContactNotificationMessage.class, "add me");
        // The shared-location message wraps an encoded location that has no picture, and it must
        // still show the name and address.
        contents.put(FGShareLocalMessage.class, new FGShareLocalMessage(FGLocalMessage.obtain("Park", "2 Elm Rd", null).encode()));
        shown.put(FGShareLocalMessage.class, "Park\n2 Elm Rd");
        contents.put(VideoMessage.class, video);
        shown.put(VideoMessage.class, "clip.mp4\n2.05 kB");

        int found = 0;
        for (MessageProvider provider : RongIM.getRegisteredTemplates()) {
            // Each provider is matched to its sample through the type in its ProviderTag. Types
            // with no sample, such as the plain location message, are skipped.
            Class<?> type = provider.getClass().getAnnotation(ProviderTag.class).messageContent();
            MessageContent content = contents.get(type);
            if (content == null) continue;
            View view = provider.newView(chat, new FrameLayout(chat));
            provider.bindView(view, 0, content, ui(content, Message.MessageDirection.RECEIVE));
            // The class name is used as the failure message, so a failure shows which provider
            // rendered the wrong text.
            assertEquals(type.getSimpleName(), shown.get(type),
                    ((TextView) view.findViewById(R.id.rc_content)).getText().toString());
            found++;
        }
        // Exactly four registered providers must have been exercised.
        assertEquals(4, found);
    }
}
