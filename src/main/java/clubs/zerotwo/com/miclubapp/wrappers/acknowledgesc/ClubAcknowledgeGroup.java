/*
 * A member group as decoded from the service, with its id, name and members.
 */
package clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc;

import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;

import java.util.List;

public class ClubAcknowledgeGroup {
    public String id;
    public String name;
    public List<ClubMember> members;
}
