/*
 * Runs as an ItemXmlParser pass over the person functions file. begin opens a store under the
 * PERSON_FUNCTION source and marks all its records unconfirmed, and parseItem saves one record per
 * element. end calls getUnconfirmed on the store for the records left unconfirmed and then closes
 * it. begin has to run before any parseItem, because parseItem and end use the store that begin
 * builds.
 */
package app.person;

import android.util.Log;

import app.persistence.PersonFunction;
import app.persistence.PersonFunctionStore;

import core.AppModule;

import de.elmenex.messeapp.core.update.ItemXmlParser;

import io.realm.Realm;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports person functions (a person's role at a company, which binds persons to exhibitors,
 * events and news) from the person functions XML: one empty personfunction element each.
 */
public class PersonFunctionParser extends ItemXmlParser {

    private PersonFunctionStore functionStore;

    private PersonFunctionParser(Realm realm) {
        super(realm);
    }

    public static boolean parse(String path, Realm realm) {
        return new PersonFunctionParser(realm).readFile(path);
    }

    @Override
    protected String itemTag() {
        return "personfunction";
    }

    @Override
    protected void begin() {
        functionStore = PersonFunctionStore.builder().setSource(AppModule.PERSON_FUNCTION).setRealm(realm).build();
        functionStore.setAllConfirmed(false);
    }

    @Override
    protected void end() {
        functionStore.getUnconfirmed();
        functionStore.close();
    }

    @Override
    protected void parseItem() throws IOException, XmlPullParserException {
        PersonFunction function = new PersonFunction();
        function.setPersonId(attr("id"));
        function.setName(textAttr("name"));
        function.setCompany(textAttr("company"));
        // Child elements carry nothing used here; the empty handler only reads past them.
        readChildren(name -> { });

        if (function.getPersonId() == null) {
            Log.w("PersonFunctionParser", "skipping person function without id");
            return;
        }
        functionStore.save(function);
    }
}
