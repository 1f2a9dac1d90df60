package common;

/**
 * In MatchGroup the end offset is one past the group's last character, as with Matcher.
 */
public interface RegexpMatchGroupInterface {

  // the text of the matched group and its bounds in the searched text
  String getGroup();

  int getGroupStart();

  int getGroupEnd();
}
