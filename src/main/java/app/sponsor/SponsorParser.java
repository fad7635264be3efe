package app.sponsor;

import android.util.Log;

import app2.App;

import app.localfile.LocalFile;
import app.localfile.LocalFileManager;

import core.AppModule;

import de.elmenex.messeapp.core.update.ItemXmlParser;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports the sponsor banners from the sponsors XML (the list whose sponsor elements
 * sponsors.SponsorResponse reads for the download check): each sponsor element names its graphic
 * (filename and version; the update downloads it from the backend's folder) and its link (url),
 * optionally the banner place it is bound to (place, kind), and
 * include / exclude children with place patterns ("*" for any text) and kinds, which
 * SponsorBannerProvider matches against the places of unbound sponsors.
 */
public class SponsorParser extends ItemXmlParser {

    private SponsorRepository sponsorStore;
    private SponsorMultiBindingContentRepository contentStore;
    private SponsorPlaceStore placeStore;
    private LocalFileManager fileStore;

    private SponsorParser(Realm realm) {
        super(realm);
    }

    public static boolean parse(String path, Realm realm) {
        return new SponsorParser(realm).readFile(path);
    }

    @Override
    protected String itemTag() {
        return "sponsor";
    }

    @Override
    protected void begin() {
        sponsorStore = SponsorRepository.builder().setMultiBindingMode(AppModule.SPONSOR).setRealm(realm).build();
        contentStore = SponsorMultiBindingContentRepository.builder().setMultiBindingMode(AppModule.SPONSOR).setRealm(realm).build();
        placeStore = SponsorPlaceStore.builder().source(AppModule.SPONSOR).setRealm(realm).build();
        fileStore = LocalFileManager.builder().withDataSource(AppModule.SPONSOR).setRealm(realm).build();
        sponsorStore.setAllConfirmed(false);
        contentStore.setAllConfirmed(false);
        placeStore.setConfirmedForAll(false);
        fileStore.setAllConfirmed(false);
    }

    @Override
    protected void end() {
        sponsorStore.getUnconfirmed();
        contentStore.getUnconfirmed();
        placeStore.getUnconfirmed();
        fileStore.findAllUnconfirmed();
        sponsorStore.close();
        contentStore.close();
        placeStore.close();
        fileStore.close();
    }

    @Override
    protected void parseItem() throws IOException, XmlPullParserException {
        final Sponsor sponsor = new Sponsor();
        sponsor.setRealmId(attr("id"));
        sponsor.setImageUrl(attr("url")); // the sponsor's link, which a tap on its banner opens
        sponsor.setLogoUrl(attr("logo"));
        String filename = attr("filename");
        Long version = parseLong(attr("version"));
        String place = attr("place");
        String kind = attr("kind");
        sponsor.setSponsorContents(new RealmList<SponsorMultiBindingContent>());
        sponsor.setMultiBindingContents(new RealmList<SponsorMultiBindingContent>());

        readChildren(name -> {
            if ("include".equals(name) || "exclude".equals(name)) {
                SponsorMultiBindingContent content = new SponsorMultiBindingContent();
                // The title is the place kind and the description the place pattern; the id is the
                // hash of both, so kind and pattern name the row.
                content.setTitle(attr("kind"));
                content.setDescription(attr("place") != null ? attr("place") : "*");
                contentStore.updateContentId(content);
                ("include".equals(name) ? sponsor.getSponsorContents() : sponsor.getMultiBindingContents()).add(content);
            }
        });

        if (sponsor.getRealmId() == null || filename == null) {
            Log.w("SponsorParser", "skipping sponsor without id or graphic: " + sponsor.getRealmId());
            return;
        }

        LocalFile image = new LocalFile();
        image.setId("sponsor_" + sponsor.getRealmId());
        image.setUrl(App.component.getBackendUrl() + filename); // the backend's file, as the topic switcher's files
        image.path = filename;
        image.title = filename;
        image.mimeType = "image/*";
        image.version = version != null ? version : 0;
        fileStore.save(image);
        sponsor.setImageInfo(image);

        if (place != null) {
            SponsorBindingSettings settings = placeStore.findById(place);
            if (settings == null) {
                settings = new SponsorBindingSettings(place);
                settings.setKind(kind);
            }
            placeStore.confirm(settings);
            sponsor.setBindingSettings(settings);
        }

        contentStore.saveContents(sponsor.getSponsorContents());
        contentStore.saveContents(sponsor.getMultiBindingContents());
        sponsorStore.saveSponsors(Collections.singletonList(sponsor));
    }

    private static Long parseLong(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
