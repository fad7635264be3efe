/*
 * Runs a fixed sequence of cleanup passes over the app's Realm. Each store, manager or repository
 * is built on one shared Realm instance, asked to delete or clean its invalid entries, and closed
 * before the next pass starts. All passes run synchronously on the calling thread in the listed
 * order, and the method returns only after the last one. The shared instance is closed only after
 * the last pass.
 */
package app.realm2;

import app.badge.BadgeManager;
import app.badge.CategoryBindingStore;
import app.content2.SectionManager;
import app.content2.SectionPartManager;
import app.data2.StandBindingManager;
import app.data2.StandManager;
import app.event.data.EventDateRepository;
import app.event.data.EventRepository;
import app.persistence.ChatMessageRepository;
import app.persistence.PersonBindingStore;
import app.persistence.PersonRepository;
import app.route.EdgeRepository;
import app.route.RoutingInfoRepository;
import app.sponsor.SponsorRepository;
import app2.App;
import io.realm.Realm;
import news.NewsItemRepository;

public final class RealmWarmup {

    public static void refreshAll() {
        // This method opens its own instance from the app's configuration rather than taking one
        // from the caller. Every helper below receives this same instance.
        Realm r = Realm.getInstance(App.getComponent().getRealmConfig());
        // The badge binding store takes the instance through withDefaultRealm rather than
        // setRealm, but it still gets r.
        CategoryBindingStore badgeRepository = CategoryBindingStore.builder().withDefaultRealm(r).build();
        badgeRepository.cleanup();
        badgeRepository.close();
        PersonBindingStore personBindingStore = PersonBindingStore.builder().setRealm(r).build();
        personBindingStore.cleanup();
        personBindingStore.close();
        PersonRepository personRepository = PersonRepository.builder().setRealm(r).build();
        personRepository.removeInvalid();
        personRepository.close();
        ChatMessageRepository chatMessageRepository = ChatMessageRepository.builder().setRealm(r).build();
        chatMessageRepository.removeInvalid();
        chatMessageRepository.close();
        EventRepository eventRepository = EventRepository.builder().setRealm(r).build();
        eventRepository.cleanup();
        eventRepository.close();
        EventRepository eventSeriesRepository = EventRepository.builder().setRealm(r).build();
        eventSeriesRepository.cleanup();
        eventSeriesRepository.close();
        SectionPartManager sectionPartManager = SectionPartManager.builder().setRealm(r).build();
        sectionPartManager.deleteInvalidEntries();
        sectionPartManager.close();
        SectionManager sectionManager = SectionManager.builder().setRealm(r).build();
        sectionManager.deleteInvalidEntries();
        sectionManager.close();
        EventDateRepository sessionRepository = EventDateRepository.builder().setRealm(r).build();
        sessionRepository.cleanUpInvalid();
        sessionRepository.close();
        NewsItemRepository newsItemRepository = NewsItemRepository.builder().setRealm(r).build();
        newsItemRepository.deleteInvalidEntries();
        newsItemRepository.close();
        SponsorRepository sponsorRepository = SponsorRepository.builder().setRealm(r).build();
        sponsorRepository.deleteInvalidSponsors();
        sponsorRepository.close();
        RoutingInfoRepository routingInfoRepository = RoutingInfoRepository.builder().setRealm(r).build();
        routingInfoRepository.removeInvalid();
        routingInfoRepository.close();
        EdgeRepository edgeRepository = EdgeRepository.builder().setRealm(r).build();
        edgeRepository.removeInvalid();
        edgeRepository.close();
        StandBindingManager standBindingManager = StandBindingManager.builder().setRealm(r).build();
        standBindingManager.removeInvalid();
        standBindingManager.close();
        StandManager standManager = StandManager.builder().setRealm(r).build();
        standManager.removeInvalid();
        standManager.close();
        EventDateRepository eventDateRepository = EventDateRepository.builder().setRealm(r).build();
        eventDateRepository.cleanUpInvalid();
        eventDateRepository.close();
        BadgeManager badgeManager = BadgeManager.builder().setRealm(r).build();
        badgeManager.deleteInvalid();
        badgeManager.close();
        // Balances the getInstance call above; every helper built on r has been closed by this
        // point.
        r.close();
    }

}
