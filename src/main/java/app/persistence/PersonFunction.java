/*
 * Realm model of a person function. Its realm id doubles as the person id, and a confirmed flag
 * plus source bit flags support the import reconciliation done by PersonFunctionStore; name and
 * company are plain data.
 */
package app.persistence;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_persistence_PersonFunctionRealmProxyInterface;

public class PersonFunction extends RealmObject implements Entity, app_persistence_PersonFunctionRealmProxyInterface {

    public String realmId;

    boolean confirmed;

    /**
     * When Realm creates this as a generated proxy, its object context is injected here.
     */
    public PersonFunction() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Holds the AppModule sources encoded by AppModule.toFlags; 0 means no source claims the
     * record.
     */
    int typeFlags;

    public String name;

    public String company;

    /**
     * Returns the realm id, so getId and getPersonId always give the same value.
     */
    @Override
    public String getId() {
        return getPersonId();
    }

    @Override
    public void setCompany(String s) {
        this.company = s;
    }

    @Override
    public void setConfirmed(boolean b) {
        this.confirmed = b;
    }

    @Override
    public String getPersonId() {
        return this.realmId;
    }

    @Override
    public void setPersonId(String s) {
        this.realmId = s;
    }

    @Override
    public boolean isConfirmed() {
        return this.confirmed;
    }

    @Override
    public int getTypeFlags() {
        return this.typeFlags;
    }

    @Override
    public void setTypeFlags(int i) {
        this.typeFlags = i;
    }

    @Override
    public void setName(String s) {
        this.name = s;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getCompany() {
        return this.company;
    }
}
