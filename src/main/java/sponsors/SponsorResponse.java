package sponsors;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the backend's sponsors webservice (XmlWebservice.sponsors()): one entry per sponsor
 * graphic. Unknown elements and attributes are skipped.
 */
@Root(name = "sponsors", strict = false)
public class SponsorResponse {

    @ElementList(entry = "sponsor", inline = true, required = false)
    public List<SponsorItem> items = new ArrayList<>();
}
