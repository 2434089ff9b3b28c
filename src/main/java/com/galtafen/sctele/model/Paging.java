package com.galtafen.sctele.model;

/**
 * 페이징정보
 */
public class Paging {
  private int pagesLen = 10;    // 페이지 길이
  private int rowsLen  = 20;    // 행 길이
  private int pageNo = 1;       // 페이지번호
  private int rowsTotalCount = 0;  // 행 전체 개수
  
  private int startRowNo;       // 시작 행 번호
  private int endRowNo;         // 끝 행 번호
  private int startDescNo;      // 내림차순 시작 번호, 행 전체 개수 - 시작 행 번호 + 1 = 전체 - (행 길이 * (현재 페이지 번호-1));
  private int pageTotalCount;   // 페이지 전체 개수
  private int sheetNo;          // 시트 번호
  private int sheetStartPageNo; // 시트 시작 페이지 번호
  private int sheetEndPageNo;   // 시트 끝 페이지 번호
  private int sheetsTotalCount; // 시트 전체 개수

  /**
   * Worked example: 34 rows, 5 per page, 3 pages per sheet, page 7 gives rows 31 to 34, 7 pages,
   * sheet 3 of 3 holding only page 7, skip 30, limit 5.
   */
  public static void main(String[] args) {
    Paging p = new Paging(3,5,7,34);
    System.out.println(p);
    System.out.println(p.getDataSkipValue());
    System.out.println(p.getDataLimitValue());
  }

  /**
   * Does not run calc, so every derived field stays 0 and getDataSkipValue returns -1.
   */
  public Paging() { }

  public Paging(int pagesLen, int rowsLen, int pageNo, int rowsTotalCount) {
    this.pagesLen = pagesLen;
    this.rowsLen  = rowsLen;
    this.pageNo   = pageNo;
    this.rowsTotalCount  = rowsTotalCount;
    
    calc();
  }
  
  public Paging(int rowsLen, int pageNo, int rowsTotalCount) {
    this(10, rowsLen, pageNo, rowsTotalCount);
  }
  
  public Paging(int pageNo, int rowsTotalCount) {
    this(20, pageNo, rowsTotalCount);
  }
  
  /**
   * 페이징 정보
   */
  private void calc() {
    if (pageNo <= 0) {
      pageNo = 1;
    }

    /* 페이지 전체 개수 변한다(쪽 번호) */
    if (rowsTotalCount % rowsLen == 0) {
      pageTotalCount = rowsTotalCount / rowsLen;
    } else {
      pageTotalCount = (rowsTotalCount / rowsLen) + 1;
    }

    /* 전체 페이지가 0 인 경우 1을 변한다. */
    if (pageTotalCount == 0) {
      // An empty result still counts as one page.
      pageTotalCount = 1;
    }
    
    if (pageNo > pageTotalCount) {
      pageNo = pageTotalCount;
    }
    
    /* 시작 행 번호 */
    startRowNo = rowsLen * (pageNo - 1) + 1;

    /* 끝 행 번호 */
    endRowNo = startRowNo + rowsLen - 1;
    if (endRowNo > rowsTotalCount) { // 전체 행 개수가 끝 행 번호 보다 작다면, 끝 행 번호를 변한다.
      endRowNo = rowsTotalCount;
    }
    // Only reached when rowsTotalCount is 0; an empty result then reports a range whose end equals
    // its start.
    if (endRowNo == 0) {
      endRowNo = startRowNo;
    }

    /* 내림차순 번호 */
    startDescNo = rowsTotalCount - rowsLen * (pageNo -1);

    // 10 [ 1 ~  10]
    // 20 [11 ~  20]
    // 30 [21 ~  30]
    // ....
    // 80 [71 ~ 80]
    
    // 페이지 개수에 따라서 쪽 개수를 변한다.
    if (pageTotalCount % pagesLen == 0) {
      sheetsTotalCount = pageTotalCount / pagesLen;
    } else {
      sheetsTotalCount = (pageTotalCount / pagesLen) + 1;
    }

    // 현재 쪽 번호 = 페이지 번호 / 파일 목록 길이; 페이지 번호가 그 페이지 길이 만큼 있고 나머지가0 이면,
    // 쪽 번호는 페이지 번호/파일 목록 길이 된다. 그렇지 않으면, 쪽 번호는 (페이지 번호/파일 목록 길이) + 1 된다.
    if (pageNo % pagesLen == 0) {
      sheetNo = pageNo / pagesLen;
    } else {
      sheetNo = (pageNo / pagesLen) + 1;
    }
    
    // 쪽 끝 페이지 번호.
    sheetEndPageNo = sheetNo * pagesLen ;
    
    // 쪽 시작 페이지 번호.
    sheetStartPageNo = sheetEndPageNo - pagesLen + 1;
    
    // 끝 페이지 번호 > 전체 페이지 수
    if (sheetEndPageNo > pageTotalCount) {
      // 끝 페이지 번호 = 전체 페이지 수
      sheetEndPageNo = pageTotalCount;
    }    
  }
  
  /**
   * 전체 행 개수 중 건너 뛴 행의 개수
   * @return 데이터 스킵 값
   */
  public int getDataSkipValue() {
    // Offset for a query, e.g. page 3 at 20 rows per page gives 40.
    return getStartRowNo()-1;
  }
  
  /**
   * 한 개 페이지의 행 개수
   * @return 데이터 제한 값
   */
  public int getDataLimitValue() {
    return getRowsLen();
  }
  
  /**
   * 이전 쪽 여부
   * @return 에전 쪽이 있는지의 여부
   */
  public boolean isHasPreviousSheet() {
    return (getSheetNo() > 1);
  }
  
  /**
   * 다음 쪽 여부.
   * @return 다음 쪽이 있는지의 여부
   */
  public boolean isHasNextSheet() {
    return (getSheetNo() < getSheetsTotalCount());
  }

  /**
   * 이전 페이지 여부.
   * @return 이전 페이지가 있는지의 여부
   */
  public boolean isHasPreviousPage() {
    return (getPageNo() > 1);
  }

  /**
   * 다음 페이지 여부.
   * @return 다음 페이지가 있는지의 여부
   */
  public boolean isHasNextPage() {
    return (getPageNo() < getPageTotalCount());
  }

  /**
   * 시작 쪽 번호 여부.
   * @return 시작 쪽 번호가 있는지의 여부
   */
  public boolean isStartPageNo() {
    return (getPageNo() == 1);
  }

  /**
   * 끝 쪽 번호 여부.
   * @return 끝 쪽 번호가 있는지의 여부
   */
  public boolean isLastPageNo() {
    // 현재 페이지 번호 == 끝 페이지 번호(총 페이지 수)
    return (getPageNo() == getPageTotalCount());
  }
  
  /**
   * 이전 페이지 번호.
   * @return 이전 페이지 번호
   */
  public int getPreviousPageNo() {
    if (isHasPreviousPage()) {
      return getPageNo()-1;
    } else {
      return getPageNo();
    }
  }
  
  /**
   * 다음 페이지 번호.
   * @return 다음 페이지 번호
   */
  public int getNextPageNo() {
    if (isHasNextPage()) {
      return getPageNo()+1;
    } else {
      return getPageNo();
    }
  }
  
  /**
   * 이전 페이지 시작 번호.
   * @return 이전 페이지 시작 번호
   */
  public int getPreviousSheetStartPageNo() {
    // 현재 페이지 번호[41 ~ 50]
    // startPageNo 31, endPageNo 40
    if (!isHasPreviousSheet()) {
      // 시작 페이지 번호시작 페이지 번호 <= 페이지 크기 최소값 1
      return 1;
    }

    int n = getSheetStartPageNo()-getPagesLen();
    if (n < 1) {
      return 1;
    }
    return n;
  }

  /**
   * 이전 페이지 끝 번호.
   * @return 이전 페이지 끝 번호
   */
  public int getPreviousSheetLastPageNo() {
    // 현재 페이지 번호[41 ~ 50]
    // startPageNo 31, endPageNo 40
    int n = getPreviousSheetStartPageNo();
    // Not capped by pageTotalCount, since a sheet before the current one is always full.
    return n + pagesLen -1;
  }

  /**
   * 다음 페이지 시작 번호.
   * @return 다음 페이지 시작 번호
   */
  public int getNextSheetStartPageNo() {
    // 현재 페이지 번호 [41 ~ 50]
    // startPageNo 51, endPageNo 60
    int n = getSheetNo();
    if (isHasNextSheet()) {
      n = n+1;
    }
    // Without a next sheet this is the current sheet's start, e.g. sheet 3 of 3 with 3 pages per
    // sheet gives 7.
    return n*getPagesLen()-getPagesLen()+1;
  }

  
  @Override
  public String toString() {
    return "Paging(pagesLen=" + getPagesLen() + ", rowsLen=" + getRowsLen() + ", pageNo=" + getPageNo() + ", rowsTotalCount=" + getRowsTotalCount() + ", startRowNo=" + getStartRowNo() + ", endRowNo=" + getEndRowNo() + ", startDescNo=" + getStartDescNo() + ", pageTotalCount=" + getPageTotalCount() + ", sheetNo=" + getSheetNo() + ", sheetStartPageNo=" + getSheetStartPageNo()
            + ", sheetEndPageNo=" + getSheetEndPageNo() + ", sheetsTotalCount=" + getSheetsTotalCount() + ")";
  }
  
  
  public int getPagesLen() {
    return pagesLen;
  }

  public int getRowsLen() {
    return rowsLen;
  }

  public int getPageNo() {
    return pageNo;
  }

  public int getRowsTotalCount() {
    return rowsTotalCount;
  }

  public int getStartRowNo() {
    return startRowNo;
  }

  public int getEndRowNo() {
    return endRowNo;
  }

  public int getStartDescNo() {
    return startDescNo;
  }

  public int getPageTotalCount() {
    return pageTotalCount;
  }

  public int getSheetNo() {
    return sheetNo;
  }

  public int getSheetStartPageNo() {
    return sheetStartPageNo;
  }

  public int getSheetEndPageNo() {
    return sheetEndPageNo;
  }

  public int getSheetsTotalCount() {
    return sheetsTotalCount;
  }

  
}
