/*
 * Orders users by their letter, with "@" before everything and "#" after everything. Other letters
 * use String.compareTo, equal letters compare as 0, and any exception, such as a null letter, also
 * gives 0.
 */
package app.util;

import java.util.Comparator;

import org.ixtetia.livePlay.entity.user.BaseUserBean;

//实现字母排序的类
public class LetterComparator implements Comparator<BaseUserBean> {

   public int compare(BaseUserBean o1, BaseUserBean o2) {
      try {
         //所有“@”排在最上面，所有“#”排在最下面
         if (o1.getLetter().equals(o2.getLetter())) {
            return 0;
         }
         // For example, ("A", "#") returns -1 here, and ("#", "A") falls to the next branch and
         // returns 1.
         if (o1.getLetter().equals("@") || o2.getLetter().equals("#")) {
            return -1;
         } else if (o1.getLetter().equals("#") || o2.getLetter().equals("@")) {
            return 1;
         } else {
            return o1.getLetter().compareTo(o2.getLetter());
         }
      } catch (Exception e) {
         return 0;
      }
   }

}
