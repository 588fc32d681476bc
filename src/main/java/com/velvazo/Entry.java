/*
 * Holds one person's record: an integer id, a name, three integer codes (measures, sex, age) and
 * seven float body measurements. Every field can be changed through its setter. copyEntry builds a
 * new instance from the getters, so the copy keeps the same id and the same String name reference.
 * areEntriseEqual compares field by field but ignores the id.
 */
package com.velvazo;

public class Entry {
  private int     _id      = -1;
  private String  strName  = null;
  private int     measures = 0;
  private int     sex      = 0;
  private int     age      = 0;
  private float   tall     = 0;
  private float   hat      = 0;
  private float   chest    = 0;
  private float   bosom    = 0;
  private float   waist    = 0;
  private float   foot     = 0;
  private float   palm     = 0;

  public Entry(int _id, String strName, int measures, int sex, int age,
      float tall, float hat, float chest, float bosom, float waist,
      float foot, float palm) {
    super();
    this._id = _id;
    this.strName = strName;
    this.measures = measures;
    this.sex = sex;
    this.age = age;
    this.tall = tall;
    this.hat = hat;
    this.chest = chest;
    this.bosom = bosom;
    this.waist = waist;
    this.foot = foot;
    this.palm = palm;
  }

  /**
   * The id is copied too, so the copy and its source carry the same id and compare equal under
   * areEntriseEqual.
   */
  public Entry copyEntry() {
    return new Entry(getId(), getName(), getMeasures(), getSex(), getAge(),
        getTall(), getHat(), getChest(), getBosom(), getWaist(), getFoot(),
        getPalm());
  }

  /**
   * The id is not compared, so two entries that differ only in id are equal. Floats are compared
   * with ==, so a NaN field never matches and 0.0f matches -0.0f. This entry's name must be
   * non-null, because equals is called on it. A null name on the other entry just gives false, and
   * a null argument returns false.
   */
  public boolean areEntriseEqual(Entry anotherEntry) {
    return (anotherEntry != null && (getName().equals(anotherEntry.getName())
        && getMeasures() == anotherEntry.getMeasures()
        && getSex() == anotherEntry.getSex() && getAge() == anotherEntry.getAge()
        && getTall() == anotherEntry.getTall()
        && getHat() == anotherEntry.getHat()
        && getChest() == anotherEntry.getChest()
        && getBosom() == anotherEntry.getBosom()
        && getWaist() == anotherEntry.getWaist()
        && getFoot() == anotherEntry.getFoot() && getPalm() == anotherEntry
        .getPalm()));
  }

  public int getId() {
    return _id;
  }

  public void setId(int anId) {
    this._id = anId;
  }

  public String getName() {
    return strName;
  }

  public void setName(String aName) {
    this.strName = aName;
  }

  public int getMeasures() {
    return measures;
  }

  public void setMeasures(int measures) {
    this.measures = measures;
  }

  public int getSex() {
    return sex;
  }

  public void setSex(int aSex) {
    this.sex = aSex;
  }

  public int getAge() {
    return age;
  }

  public void setAge(int anAge) {
    this.age = anAge;
  }

  public float getTall() {
    return tall;
  }

  public void setTall(float aTall) {
    this.tall = aTall;
  }

  public float getHat() {
    return hat;
  }

  public void setHat(float aHat) {
    this.hat = aHat;
  }

  public float getChest() {
    return chest;
  }

  public void setChest(float aChest) {
    this.chest = aChest;
  }

  public float getBosom() {
    return bosom;
  }

  public void setBosom(float aBosom) {
    this.bosom = aBosom;
  }

  public float getWaist() {
    return waist;
  }

  public void setWaist(float aWaist) {
    this.waist = aWaist;
  }

  public float getFoot() {
    return foot;
  }

  public void setFoot(float aFoot) {
    this.foot = aFoot;
  }

  public float getPalm() {
    return palm;
  }

  public void setPalm(float aPalm) {
    this.palm = aPalm;
  }
}
