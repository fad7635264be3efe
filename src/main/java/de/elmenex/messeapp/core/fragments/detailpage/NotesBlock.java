/*
 * Shows an editable notes field and saves it when the field loses focus, but only when the text
 * differs from the value last loaded or saved. A save writes through the FieldSetter inside a
 * transaction on the activity's default Realm. It then posts an EmptyMarker event, schedules a
 * favorites sync and records an analytics event. Any non-blank DISABLED value hides the block.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;
import app.detail.FieldSetter;
import app.listfields.NotesField;
import app.listfields.Section;
import app.match.event.EmptyMarker;
import app2.App;
import app2.R;
import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.tools.CoreUtils;
import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class NotesBlock extends BaseDetailBlock<NotesField> {

    public enum NotesKey {
        NOTES, ENTITY_NAME, DISABLED
    }

    private final EnumValueMapper<NotesKey, String> arguments;
    private final FieldSetter<NotesKey, String> notesWriter;

    /**
     * Holds the last loaded or saved notes and is compared against the edited text to skip
     * unchanged saves.
     */
    private String cachedNotes;

    public NotesBlock(EnumValueMapper<NotesKey, String> arguments, FieldSetter<NotesKey, String> notesWriter) {
        super(R.layout.notesBlock);
        this.arguments = arguments;
        this.notesWriter = notesWriter;
    }

    private void saveNotes(String notes, Realm realm) {
        // Runs inside the transaction that onFocusChanged opens.
        notesWriter.set(NotesKey.NOTES, notes);
    }

    private void onFocusChanged(EditText notesEdit, View view, boolean hasFocus) {
        // Empty text becomes null, so a field loaded as null and left empty counts as unchanged
        // and is not saved.
        String notesText = CoreUtils.nullIfEmpty(notesEdit.getText());
        if (!hasFocus && !CoreUtils.objectsEqual(cachedNotes, notesText)) {
            // The cache is updated before the write, so a later focus loss with the same text
            // saves nothing.
            cachedNotes = notesText;
            activity.getDefaultRealm().executeTransaction(realm -> saveNotes(notesText, realm));
            EventBus.getDefault().post(new EmptyMarker());
            App.component.getFavorites().scheduleSync();
            trackNotesEdit();
        }
    }

    @Override
    public boolean setupViews(DetailFragmentBase.DetailType detailType) {
        String disabled = getValue(arguments, NotesKey.DISABLED);
        if (!CoreUtils.isBlank(disabled)) {
            blockView.setVisibility(View.GONE);
            return false;
        }
        TextView title = blockView.findViewById(R.id.titleText);
        title.setText(ResourceLookup.resolveStringId("detail_block_notes", detailType));

        // Loaded once per setupViews; later focus changes compare against this value until a save
        // replaces it.
        cachedNotes = getValue(arguments, NotesKey.NOTES);

        EditText notesEdit = blockView.findViewById(R.id.notesEdit);
        notesEdit.setText(cachedNotes);
        notesEdit.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(notesEdit, v, hasFocus));

        return true;
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.NOTES;
    }

    @Override
    public void close() {

    }

    private void trackNotesEdit() {

        //notes tracking
        String entityName = getValue(arguments, NotesKey.ENTITY_NAME);
        // With a blockType of NOTES this gives "notesDetails_noteFieldEdit" as the action key and
        // "notes_" plus the entity name as the type key.
        String entityType = blockType.name().toLowerCase();
        String keyActionCombo = entityType + "Details_noteFieldEdit";
        String keyType = entityType + "_" + entityName;

        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.NOTE, keyActionCombo, keyType);
    }
}
