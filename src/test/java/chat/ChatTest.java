package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import app2.App;
import contentserver.FolderServer;
import java.io.File;
import java.util.List;
import match.MatchLogin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * The chat on the match backend's stand-in, whose start state (match/chats.json) has Max's conversations
 * with Jan (three messages) and Sara (one), and one with a profile that is gone (ch_gone: left out).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;
  private ActivityController<?> shown;

  @Before
  public void startApp() throws Exception {
    servers = Launch.serve(new File(ChatTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    shown = NavigationPagesTest.updatedDashboard(app);
  }

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /** Logged in as Max: the Chat tab bubbles the two conversations whose last message is the other's (not the gone profile's); Jan's conversation: send, mute. */
  @Test
  public void conversationsSendAndMute() throws Exception {
    MatchLogin.loginMax();

    App.component.getUserStore().getPageItem("mt_network").showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    List<String> texts = Launch.texts(shown.get().getWindow().getDecorView());
    int chat = texts.indexOf("Chat");
    assertTrue(texts.toString(), chat >= 0 && "2".equals(texts.get(chat + 1)));

    // the conversation with Jan as a person's open-chat link opens it: ChatFragment, its ChatMessageListPageItem from the stand-in
    App.component.getUserStore().chatPageItem().setLabel("ch_jan").build().showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("0 / 200"));
    ((TextView) Launch.find(shown.get().getWindow().getDecorView(), "input_message")).setText("See you there");
    Launch.settle();
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("13 / 200"));
    shown = NavigationPagesTest.click(app, shown, "chat_send_button");
    for (int i = 0; i < 5; i++) Launch.settle();
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    // the send (ChatManager's pending message, sent to the stand-in) rebuilds the list from the stand-in's conversation
    assertTrue(texts.toString(), texts.containsAll(List.of("See you there", "Tuesday at ten works.", "Gladly, Tuesday at ten?")));
    assertTrue(texts.toString(), texts.indexOf("See you there") < texts.indexOf("Tuesday at ten works."));

    org.robolectric.Shadows.shadowOf((android.app.Activity) shown.get()).clickMenuItem(app2.R.id.action_mute_conversation); // the overflow's "Mute conversation"
    for (int i = 0; i < 5; i++) Launch.settle();
    texts = Launch.texts(shown.get().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("This conversation is muted."));
  }
}
