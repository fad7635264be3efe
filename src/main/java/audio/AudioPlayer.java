package audio;

/**
 * The app-wide audio player the component hands out; nothing calls a member of it yet.
 */
public class AudioPlayer {
}
