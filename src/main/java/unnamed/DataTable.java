/*
 * Builds an in-memory catalogue from two record stores. From infl it reads the name (record 1) and
 * the image base URL (record 2), then parses a run of Sections. From lists it reads pairs of
 * records and turns them into Category entries. Article.bodyRecordCount is reset before the
 * sections are parsed.
 */
package unnamed;

import java.util.Vector;

public final class DataTable
{
     public final String imageBaseUrl;
     public final String name;

     public final Section[] sections;
     public final Category[] entries;
     
     public DataTable(DataReader infl, DataReader lists)
     {
	int low = 1;
		
        Vector items = new Vector();

	++low;

        name = infl.readString(1);
        ++low;

        imageBaseUrl = infl.readString(2);

        Article.bodyRecordCount = 0;
	boolean[] flags = DataReader.updateStorage.readBooleans(1);
		
	// Sections start at record 3. Each one advances the cursor by 5 plus its article count, so a
	// section at 3 with 4 articles puts the next one at 12.
	while(low < infl.getRecordCount())
	{
            Section sec = new Section(infl, low, flags[1]);
            low += (5 + sec.getArticleCount());
            items.addElement(sec);
	}
		
	sections = new Section[items.size()];
	items.copyInto(sections);

        // Records are read in pairs from record 1 onward. An odd trailing record is ignored.
        entries = new Category[lists.getRecordCount() / 2];
	
	int j = 1;

        for(int i = 0; i < entries.length; i++)
        {
            String group = lists.readString(j++);
            String label = lists.readString(j++);
            entries[i] = new Category(group, label);
        }
     }
     
     /**
      * Throws ArrayIndexOutOfBoundsException when no sections were parsed.
      */
     public final Section firstSection()
     {
         return sections[0];
     }
     
     /**
      * Concatenates every section's articles in section order into one array sized by countItems.
      */
     public final Article[] flattenItems()
     {
         Article[] arr = new Article[countItems()];
         
         int j = 0;
         
         for(int i = 0; i < sections.length; i++)
         {
             Section s = sections[i];
             System.arraycopy(s.articles, 0, arr, j, s.getArticleCount());
             j += s.getArticleCount();
         }
         
         return arr;
     }
     
     private int countItems()
     {
         int count = 0;
         
         for(int i = 0; i < sections.length; i++)
         {
             count += sections[i].getArticleCount();
         }
         
         return count;
     }
     
     /**
      * Returns the first section with this id whose lead flag is false, or null if there is none.
      */
     public final Section findSection(String contentId)
     {
        for(int i = 0; i < sections.length; i++)
        {
            Section s = sections[i];

            if(s.id.equals(contentId))
            {
                if(!s.lead) return s;
            }
        }

        return null;
     }
}
