/*
 * Declares storage card operations on an interface whose type-level mapping prefixes each mapped
 * path with storage. Only three methods carry their own @RequestMapping, and the rest declare
 * signatures with no path here.
 */
package cc.mirifen.balance.api;

import cc.mirifen.balance.dto.StorageCardDTO;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("storage")
public interface StorageCardManagerApi {

    /**
     * Resolves to storage/findStorageCard, and the PageForm and StorageCardDTO bind from the same
     * request parameters.
     */
    @RequestMapping("findStorageCard")
    public BaseJsonVo<List<StorageCardDTO>> findStorageCard(PageForm pageForm, StorageCardDTO storageCardDTO);

    @RequestMapping("saveStorageCard")
    public BaseJsonVo<List<StorageCardDTO>> saveStorageCard(StorageCardDTO storageCardDTO);

    public BaseJsonVo<List<StorageCardDTO>> findStorageCardsWithSales();

    @RequestMapping("findStorageCards")
    @ResponseBody
    public BaseJsonVo<List<StorageCardDTO>> findStorageCards();

    public BaseJsonVo generateStorageCard(StorageCardDTO storageCardDTO);

    public BaseJsonVo validCard(String cardId);

    public BaseJsonVo invalidCard(String cardId, int cardState);

    public BaseJsonVo validationStorageInfo(String giftTitle);

    public BaseJsonVo getStorageCardByProId(String proId);

}
